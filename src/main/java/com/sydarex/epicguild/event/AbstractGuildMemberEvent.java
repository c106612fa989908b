/*
 * Base for Bukkit events about one guild member; getGuild asks the member for its guild on every
 * call, so it follows the member's current guild.
 */
package com.sydarex.epicguild.event;

import com.sydarex.epicguild.guild.Guild;
import com.sydarex.epicguild.guild.member.GuildMember;

import org.bukkit.event.Event;

public abstract class AbstractGuildMemberEvent extends Event{

	private GuildMember member;
	
	public AbstractGuildMemberEvent(GuildMember member) {
		this.member = member;
	}

	public GuildMember getMember() {
		return member;
	}
	
	public Guild getGuild() {
		return member.getGuild();
	}
}
