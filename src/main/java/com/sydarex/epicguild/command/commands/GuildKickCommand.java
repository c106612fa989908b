/*
 * Removes a member from the kicker's own guild when the kicker holds Guild_Kick permission and
 * outranks the target.
 */
package com.sydarex.epicguild.command.commands;

import com.sydarex.epicguild.EpicGuild;
import com.sydarex.epicguild.action.ActionType;
import com.sydarex.epicguild.command.BaseGuildCommand;
import com.sydarex.epicguild.config.Messages;
import com.sydarex.epicguild.event.MemberKickedEvent;
import com.sydarex.epicguild.guild.member.GuildMember;
import com.sydarex.epicguild.util.Util_Message;

import org.bukkit.entity.Player;

public class GuildKickCommand extends BaseGuildCommand {

	public GuildKickCommand(EpicGuild plugin) {
		super(plugin, "kick", "kick [玩家ID]", "从公会中踢出玩家");
	}

	@Override
	public boolean excute(Player p, String[] args) {
		if (!super.checkArgsLength(args, 2)) {
			return false;
		}
		// A null result ends the command without any further message from this method.
		GuildMember kicker = super.getPermittedMember(p, null, ActionType.Guild_Kick);
		if (kicker == null) {
			return true;
		}
		GuildMember member = super.getGuildMember(args[1], kicker.getGuild());
		if (member == null) {
			Util_Message.messagePlayerSimple(p, Messages.fail_member_not_exist, false, args[1]);
			return true;
		}
		// Equal grades also block the kick: a grade 2 kicker can remove grade 1 members but not
		// another grade 2.
		if (kicker.getGradeInGuild() <= member.getGradeInGuild()) {
			Util_Message.messagePlayerSimple(p, Messages.fail_low_grade, false, args[1]);
			return true;
		}
		// The event is created before the member is removed from the guild and is called only
		// after the removal.
		MemberKickedEvent event = new MemberKickedEvent(member, kicker);
		kicker.getGuild().delMember(member);
		super.callEvent(event);
		return true;
	}
}
