/*
 * Sends chat and console messages with a configured system-name prefix and a success or failure
 * colour, and fills `{valueN}` placeholders. Every public send method ends in `sendMessage`, and
 * the `Simple` variants run `replaceValue` first. The console helpers `info`, `debug` and `warn`
 * fix the colour, and `debug` prints only when debug mode is set.
 */
package com.sydarex.epicguild.util;

import com.sydarex.epicguild.config.Messages;
import com.sydarex.epicguild.config.Settings;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

public abstract class Util_Message {
	/**
	 * Taken once when the class loads, so Bukkit has to be running before any method here is first
	 * used.
	 */
	private static ConsoleCommandSender consoleSender = Bukkit.getConsoleSender();

	public static void messagePlayer(Player player, String msg, boolean success){

		// The colour code comes after the system name, so it colours only the message text.
		if(success)
			sendMessage(player, Messages.system_name + Messages.success_msg_color + msg);
		else
			sendMessage(player, Messages.system_name + Messages.fail_msg_color + msg);
	}

	public static void messageConsole(String msg, boolean success){
		if(success)
			sendMessage(consoleSender, Messages.system_name + Messages.success_msg_color + msg);
		else
			sendMessage(consoleSender, Messages.system_name + Messages.fail_msg_color + msg);
	}
	public static void info(String msg){
		messageConsole(msg,true);
	}
	public static void debug(String msg){
		if (Settings.debug) {
			// Prints only when the debug setting is on, using the success colour.
			messageConsole("DEBUG： "+msg,true);
		}
	}
	public static void warn(String msg){
		// Warnings always use the failure colour.
		messageConsole("警告： "+msg,false);
	}

	public static void sendMessage(CommandSender sender, String msg){
		sender.sendMessage(msg);
	}
	/**
	 * Placeholders are filled before the prefix is added, so the prefix text itself is never
	 * substituted.
	 */
	public static void messagePlayerSimple(Player player, String msg, boolean success, String... args) {
		messagePlayer(player, replaceValue(msg, args), success);
	}
	public static String replaceValue(String msg, String... args) {
		// The first argument replaces `{value1}`, the second replaces `{value2}`, and so on, so
		// "{value1} has {value2}" with "A","3" becomes "A has 3"; placeholders that have no
		// argument stay as they are.
		for (int i = 0; i < args.length; i++) {
			msg = msg.replace("{value"+(i+1)+"}", args[i]);
		}
		return msg;
	}

	public static void messageConsoleSimple(String msg, boolean success, String... args) {
		messageConsole(replaceValue(msg, args), success);
	}

	public static void messageCommandSender(CommandSender sender, String msg, boolean success){
		if(success)
			sendMessage(sender, Messages.system_name + Messages.success_msg_color + msg);
		else
			sendMessage(sender, Messages.system_name + Messages.fail_msg_color + msg);
	}

	public static void messageCommandSenderSimple(CommandSender sender, String msg, boolean success, String... args) {
		messageCommandSender(sender, replaceValue(msg, args), success);
		
	}
}
