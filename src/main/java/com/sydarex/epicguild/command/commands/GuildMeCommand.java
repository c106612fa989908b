/*
 * Shows the player their current guild and rank name, or the not-in-guild message, between two
 * framing lines.
 */
package com.sydarex.epicguild.command.commands;

import com.sydarex.epicguild.EpicGuild;
import com.sydarex.epicguild.command.BaseGuildCommand;
import com.sydarex.epicguild.config.Messages;
import com.sydarex.epicguild.guild.member.GuildMember;
import com.sydarex.epicguild.util.Util_Message;

import org.bukkit.entity.Player;

public class GuildMeCommand extends BaseGuildCommand {
	public GuildMeCommand(EpicGuild plugin) {
		super(plugin, "me", "me", "查看自己的信息");
	}

	@Override
	public boolean excute(Player p, String[] args) {
		if (args.length != 1) {
			return false;
		}
		GuildMember member = super.getMember(p);
		StringBuilder info = new StringBuilder();
		info.append("§a你的信息如下：").append("\n§a=========================\n");
		if (member.hasGuild()) {
			info.append("§a你当前所在").append(Messages.system_guild_name).append("：§e").append(member.getGuild().getName()).append("\n")
				.append("§a你的职位为：§b").append(plugin.getRankManager().getRankByGrade(member.getGradeInGuild())).append("\n");
		} else {
			// The failure message text is used as the body here, not sent as an error, and the
			// framing lines still surround it.
			info.append(Messages.fail_not_in_guild);
		}
		info.append("\n§a=========================\n");
		Util_Message.messagePlayer(p, info.toString(), true);
		return true;
	}
}
