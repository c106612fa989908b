/*
 * Handles the admin level command, in the same way as the cash command. It reads a change type, a
 * guild name and a non-negative level, applies the change to the guild's level, reports the new
 * level and fires a GuildLevelChangedEvent. The player and console overloads funnel into the
 * CommandSender version.
 */
package com.sydarex.epicguild.command.commands;

import com.sydarex.epicguild.EpicGuild;
import com.sydarex.epicguild.command.BaseAdminCommand;
import com.sydarex.epicguild.event.GuildLevelChangedEvent;
import com.sydarex.epicguild.guild.Guild;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

public class AdminChangeLevelCommand extends BaseAdminCommand{

	public AdminChangeLevelCommand(EpicGuild plugin) {
		super(plugin, "level", "level [give|take|set|reset] [公会名] [等级]", "改变公会等级(增加|减少|设置|重置)");
	}

	@Override
	public boolean excute(CommandSender sender, String[] args) {
		if(!super.checkArgsLength(args, 4)) {
			return false;
		}
		ChangeType type = ChangeType.getType(args[1]);
		if(type == null) {
			return false;
		}
		// The level text must pass isUInt and parse to a value of at least zero before the guild
		// lookup happens; otherwise one error message covers both cases.
		if(checkLevel(args[3]) && Integer.parseInt(args[3]) >= 0) {
			if(!super.checkGuildExist(args[2])) {
				super.message(sender, "公会" + args[2] + "不存在！", false);
				return true;
			}
			int lvl = Integer.parseInt(args[3]);
			Guild guild = plugin.getGuildManager().getGuild(args[2]);
			int oldlvl = guild.getLevel();
			setLevel(guild, type, oldlvl, lvl);
			// The new level is read back from the guild after setLevel, so a clamped take shows up
			// in the event; for example, 3 with "take 5" gives an event from 3 to 0.
			GuildLevelChangedEvent event = new GuildLevelChangedEvent(guild, oldlvl, guild.getLevel());
			super.message(sender, "§a你成功将公会<§e" + args[2] + "§a>的等级设为了：§b" + guild.getLevel() + "§a！", true);
			super.callEvent(event);
			return true;
		}else {
			super.message(sender, "等级必须为一个数字且必须不小于零！", false);
			return true;
		}
	}
	
	private boolean checkLevel(String level) {
		return isUInt(level);
	}
	
	private void setLevel(Guild guild, ChangeType type, int oldlvl, int lvl) {
		switch(type) {
			case give:
				guild.setLevel(oldlvl + lvl);
				break;
			case take:
				// Subtraction below zero is clamped to 0, and reset always writes 0 whatever
				// amount was given.
				guild.setLevel(oldlvl - lvl < 0 ? 0 : oldlvl - lvl);
				break;
			case set:
				guild.setLevel(lvl);
				break;
			case reset:
				guild.setLevel(0);
				break;
			default:
				break;
		}
	}

	@Override
	public boolean excute(Player player, String[] args) {
		return excute((CommandSender) player, args);
	}

	@Override
	public boolean excute(ConsoleCommandSender console, String[] args) {
		return excute((CommandSender) console, args);
	}


}
