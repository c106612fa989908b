/*
 * Flips the static Settings.debug flag, which is state shared across the plugin, and tells the
 * sender which state it ended in. Each call inverts the flag, so two calls restore the starting
 * value.
 */
package com.sydarex.epicguild.command.commands;

import com.sydarex.epicguild.EpicGuild;
import com.sydarex.epicguild.command.BaseAdminCommand;
import com.sydarex.epicguild.config.Settings;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

public class AdminDebugCommand extends BaseAdminCommand{

	public AdminDebugCommand(EpicGuild plugin) {
		super(plugin, "debug", "debug", "打开/关闭插件的DEBUG模式");
	}

	@Override
	public boolean excute(CommandSender sender, String[] args) {
		Settings.debug = !Settings.debug;
		super.message(sender, "§a你已§b" + (Settings.debug?"打开":"关闭") + "§a插件的DEBUG模式！", true);
		return true;
	}

	@Override
	public boolean excute(Player player, String[] args) {
		// Player and console calls are cast to CommandSender so both reach the same toggle.
		return excute((CommandSender) player, args);
	}

	@Override
	public boolean excute(ConsoleCommandSender console, String[] args) {
		return excute((CommandSender) console, args);
	}


}
