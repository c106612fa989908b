/*
 * Action with no guild or receiver, valid only while the sender belongs to no guild.
 */
package com.sydarex.epicguild.action;

import com.sydarex.epicguild.guild.member.GuildMember;

public class GuildApplyAction extends AbstractGuildAction {

	public GuildApplyAction(GuildMember sender) {
		super(null, sender, null);
	}

	@Override
	protected boolean check() {
		return !sender.hasGuild();
	}

}
