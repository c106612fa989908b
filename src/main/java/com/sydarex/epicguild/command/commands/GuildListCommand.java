/*
 * Shows the server's guilds ten per page, with each guild's name, owner and level. It works for
 * any command sender, and the Player overload just forwards to it.
 */
package com.sydarex.epicguild.command.commands;

import com.sydarex.epicguild.EpicGuild;
import com.sydarex.epicguild.command.BaseGuildCommand;
import com.sydarex.epicguild.config.Messages;
import com.sydarex.epicguild.guild.Guild;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class GuildListCommand extends BaseGuildCommand {

	public GuildListCommand(EpicGuild plugin) {
		super(plugin, "list", "list <页数>", "查看公会列表");
	}

	@Override
	public boolean excute(CommandSender sender, String[] args) {
		if (!super.checkMaxArgsLength(args, 2)) {
			return false;
		}
		int start = 0;
		if (args.length == 2) {
			// Page n skips (n-1)*10 guilds, so page 3 gives start 20. A checkUInt result below 1
			// makes start negative, and the command stops there.
			start = (super.checkUInt(sender, args[1], true, "页数") - 1) * 10;
			if (start < 0) {
				return true;
			}
		}
		Collection<Guild> guilds = guildManager.getGuilds();
		if (guilds.size() > 0) {
			// count is the last 1-based index shown: with start 20 it is 30, so guilds 21 to 30
			// are printed.
			int count = start + 10;
			StringBuilder sb = new StringBuilder();
			String owner = plugin.getRankManager().getOwner();
			sb.append("§a").append(Messages.system_guild_name).append("列表如下：").append("  §6第").append(start / 10 + 1).append("页").append('\n');
			int index = 0;
			// index is incremented before it is compared, so it is 1-based. Guilds appear in
			// getGuilds iteration order, and a page past the end prints only the header.
			for (Guild guild : guilds) {
				if (++index > count) {
					break;
				}
				if (index <= start) {
					continue;
				}
				sb.append("§e").append(Messages.system_guild_name).append("名：§b").append(guild.getName())
					.append(" §e").append(owner).append("：§b").append(guild.getOwner())
					.append(" §e").append(Messages.system_guild_name).append("等级：§b").append(guild.getLevel()).append('\n');
			}
			sender.sendMessage(sb.toString());
			return true;
		}
		sender.sendMessage("§c服务器暂时没有任何" + Messages.system_guild_name + "！");
		return true;
	}

	@Override
	public boolean excute(Player p, String[] args) {
		return excute((CommandSender) p, args);
	}
}
