/*
 * Donates money from the player's economy balance to their guild's cash, then fires
 * GuildCashChangedEvent.
 */
package com.sydarex.epicguild.command.commands;

import com.sydarex.epicguild.EpicGuild;
import com.sydarex.epicguild.command.BaseGuildCommand;
import com.sydarex.epicguild.config.Messages;
import com.sydarex.epicguild.event.GuildCashChangedEvent;
import com.sydarex.epicguild.guild.Guild;
import com.sydarex.epicguild.guild.member.GuildMember;
import com.sydarex.epicguild.util.Util_Message;

import org.bukkit.entity.Player;

public class GuildPayCommand extends BaseGuildCommand {

	public GuildPayCommand(EpicGuild plugin) {
		super(plugin, "pay", "pay [数量]", "向公会捐赠指定数量的金钱");
	}

	@Override
	public boolean excute(Player p, String[] args) {
		if (!super.checkArgsLength(args, 2)) {
			return false;
		}
		GuildMember member = super.getMember(p);
		if (!member.hasGuild()) {
			Util_Message.messagePlayer(p, Messages.fail_not_in_guild, false);
			return true;
		}
		// Only digits pass the regex, so signs, decimals and spaces are refused; 0 passes but is
		// caught below.
		if (!args[1].matches("[0-9]+")) {
			Util_Message.messagePlayer(p, "捐赠的数量必须是一个整数！", false);
			return true;
		}
		int pay;
		try {
			pay = Integer.parseInt(args[1]);
		} catch (NumberFormatException e) {
			// too many digits for an int
			Util_Message.messagePlayer(p, "捐赠的数量必须是一个整数！", false);
			return true;
		}
		// Leading zeros parse away, so 007 becomes 7, while 0 and 000 end here.
		if (pay <= 0) {
			Util_Message.messagePlayer(p, "捐赠的数量必须大于零！", false);
			return true;
		}
		// Guild cash changes only when the withdrawal reports success; otherwise neither side is
		// touched.
		if (plugin.getEconomyManager().withdrawPlayer(p, pay)) {
			Guild guild = member.getGuild();
			// Example: cash 100 and a pay of 25 produce an event from 100 to 125.
			int oldCash = guild.getCash();
			//先存在变量中，后面再call，不加钱也就不会发event
			GuildCashChangedEvent event = new GuildCashChangedEvent(guild, oldCash, oldCash + pay);
			guild.addCash(pay);
			// The confirmation echoes the raw argument text, so 007 is shown as typed.
			Util_Message.messagePlayerSimple(p, Messages.guild_donate_money, true, args[1]);
			super.callEvent(event);
		} else {
			Util_Message.messagePlayer(p, "捐赠失败！", false);
		}
		return true;
	}
}
