/*
 * Invitation from a sender in the given guild; its check passes only while the receiver has no
 * guild.
 */
package com.sydarex.epicguild.action;

import com.sydarex.epicguild.guild.Guild;
import com.sydarex.epicguild.guild.member.GuildMember;

public class GuildInviteAction extends AbstractGuildAction {

	public GuildInviteAction(Guild guild, GuildMember sender, GuildMember receiver) {
		super(guild, sender, receiver);
	}

	@Override
	protected boolean check() {
		return !reveiver.hasGuild();
	}

}
