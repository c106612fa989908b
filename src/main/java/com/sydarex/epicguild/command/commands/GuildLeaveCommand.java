/*
 * Lets a guild member leave voluntarily unless they are the owner, then fires
 * MemberLeaveGuildEvent.
 */
package com.sydarex.epicguild.command.commands;

import com.sydarex.epicguild.EpicGuild;
import com.sydarex.epicguild.command.BaseGuildCommand;
import com.sydarex.epicguild.config.Messages;
import com.sydarex.epicguild.event.MemberLeaveGuildEvent;
import com.sydarex.epicguild.guild.member.GuildMember;
import com.sydarex.epicguild.util.Util_Message;

import org.bukkit.entity.Player;

public class GuildLeaveCommand extends BaseGuildCommand {
	public GuildLeaveCommand(EpicGuild plugin) {
		super(plugin, "leave", "leave", "退出公会");
	}

	@Override
	public boolean excute(Player p, String[] args) {
		if (args.length != 1) {
			return false;
		}
		GuildMember member = super.getMember(p);
		if (!member.hasGuild()) {
			Util_Message.messagePlayer(p, Messages.fail_not_in_guild, false);
			return true;
		}
		// The owner is matched by player name string, and this check runs before any removal, so
		// an owner is never removed here.
		if (member.getPlayerName().equals(member.getGuild().getOwner())) {
			Util_Message.messagePlayer(p, Messages.fail_owner_leave_guild, false);
			return true;
		}
		// The event is created while getGuild still returns the guild, and it is called after the
		// player has been told.
		MemberLeaveGuildEvent event = new MemberLeaveGuildEvent(member);//原因为自愿退出
		member.getGuild().delMember(member);
		Util_Message.messagePlayer(p, Messages.left_guild, true);
		super.callEvent(event);
		return true;
	}
}
