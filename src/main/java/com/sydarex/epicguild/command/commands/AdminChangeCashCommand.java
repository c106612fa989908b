/*
 * Handles the admin cash command. It reads a change type, a guild name and a non-negative amount,
 * then changes that guild's cash. It tells the sender the resulting value and then fires a
 * GuildCashChangedEvent holding the old and new cash. The player and console overloads cast to
 * CommandSender, so every caller goes through the same path.
 */
package com.sydarex.epicguild.command.commands;

import com.sydarex.epicguild.EpicGuild;
import com.sydarex.epicguild.command.BaseAdminCommand;
import com.sydarex.epicguild.event.GuildCashChangedEvent;
import com.sydarex.epicguild.guild.Guild;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

public class AdminChangeCashCommand extends BaseAdminCommand{

	public AdminChangeCashCommand(EpicGuild plugin) {
		super(plugin, "cash", "cash [give|take|set|reset] [公会名] [数量]", "改变公会资金(增加|减少|设置|重置)");
	}

	@Override
	public boolean excute(CommandSender sender, String[] args) {
		// Four arguments are required: the subcommand word, the change type, the guild name and
		// the amount. A wrong count or an unknown type returns false, which leaves usage handling
		// to the caller.
		if(!super.checkArgsLength(args, 4)) {
			return false;
		}
		ChangeType type = ChangeType.getType(args[1]);
		if(type == null) {
			return false;
		}
		if(checkCash(args[3]) && Integer.parseInt(args[3]) >= 0) {
			// The guild is checked only after the amount passes, so a bad amount is reported even
			// when the guild name is also unknown.
			if(!super.checkGuildExist(args[2])) {
				super.message(sender, "公会" + args[2] + "不存在！", false);
				return true;
			}
			int cash = Integer.parseInt(args[3]);
			Guild guild = plugin.getGuildManager().getGuild(args[2]);
			int oldcash = guild.getCash();
			setCash(guild, type, oldcash, cash);
			// The event is built after setCash, so it carries the stored result; for example, old
			// cash 50 with "take 80" gives an event from 50 to 0.
			GuildCashChangedEvent event = new GuildCashChangedEvent(guild, oldcash, guild.getCash());
			super.message(sender, "§a你成功将公会<§e" + args[2] + "§a>的资金设为了：§b" + guild.getCash() + "§a！", true);
			super.callEvent(event);
			return true;
		}else {
			super.message(sender, "资金必须为一个数字且必须不小于零！", false);
			return true;
		}
	}
	
	private boolean checkCash(String cash) {
		return isUInt(cash);
	}
	
	private void setCash(Guild guild, ChangeType type, int oldcash, int cash) {
		switch(type) {
			case give:
				guild.setCash(oldcash + cash);
				break;
			case take:
				// Take is floored at zero, while give and set store the value as computed.
				guild.setCash(oldcash - cash < 0 ? 0 : oldcash - cash);
				break;
			case set:
				guild.setCash(cash);
				break;
			case reset:
				guild.setCash(0);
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
