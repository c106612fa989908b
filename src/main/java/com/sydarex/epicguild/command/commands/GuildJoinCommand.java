/*
 * Handles the join subcommand, where a player who is not in any guild files an application to a
 * named guild. reload reads MaxApplyCount from the plugin config, and excute relies on the cap it
 * stores, which stays 0 until reload succeeds. excute checks the argument count, then membership,
 * then that the guild exists, then the cap. It then records the application, tells the player and
 * fires PlayerApplyGuildEvent.
 */
package com.sydarex.epicguild.command.commands;

import com.sydarex.epicguild.EpicGuild;
import com.sydarex.epicguild.command.BaseGuildCommand;
import com.sydarex.epicguild.config.Messages;
import com.sydarex.epicguild.event.PlayerApplyGuildEvent;
import com.sydarex.epicguild.guild.Guild;
import com.sydarex.epicguild.guild.member.GuildMember;
import com.sydarex.epicguild.util.Util_Message;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class GuildJoinCommand extends BaseGuildCommand {
	/**
	 * Cap on pending applications per guild; it is set only by a successful reload.
	 */
	private int maxApplyCount;

	public GuildJoinCommand(EpicGuild plugin) {
		super(plugin, "join", "join [公会名]", "申请加入公会");
	}

	@Override
	public boolean reload() {
		FileConfiguration cfg = plugin.getConfigManager().getPluginConfig();
		int maxApplyCount = cfg.getInt("MaxApplyCount");
		// getInt returns 0 for a missing key, so both a missing key and a non-positive value reach
		// this branch. isSet tells them apart for the warning, and the previous cap is kept.
		if (maxApplyCount <= 0) {
			if (!cfg.isSet("MaxApplyCount")) {
				Util_Message.warn("未设置公会可以接收的最大申请数量(MaxApplyCount)！");
			} else {
				Util_Message.warn("公会可以接收的最大申请数量(MaxApplyCount)必须大于0！");
			}
			return false;
		}
		this.maxApplyCount = maxApplyCount;
		return true;
	}

	@Override
	public boolean excute(Player p, String[] args) {
		if (args.length != 2) {
			return false;
		}
		GuildMember member = super.getMember(p);
		if (member.hasGuild()) {
			Util_Message.messagePlayerSimple(p, Messages.fail_already_in_guild, true, "你");
			return true;
		}
		Guild guild = super.getGuild(args[1]);
		if (guild == null) {
			Util_Message.messagePlayerSimple(p, Messages.fail_guild_not_exist, true, args[1]);
			return true;
		}
		// Example: with MaxApplyCount 5 and five pending applications, the sixth is rejected as
		// full.
		if (guild.getGuildApplyCount() >= maxApplyCount) {
			Util_Message.messagePlayerSimple(p, Messages.fail_full_apply, true, args[1]);
		} else {
			guild.addGuildApply(member);
			Util_Message.messagePlayerSimple(p, Messages.guild_apply, true, args[1]);
			PlayerApplyGuildEvent event = new PlayerApplyGuildEvent(guild, member);
			super.callEvent(event);
		}
		return true;
	}
}
