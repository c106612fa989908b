/*
 * Dispatches the admin reload command by argument count. A bare call reloads every part, one word
 * picks a single part or shows help, and "command <name>" disables and re-enables one command.
 * Each recognised branch reports its outcome and returns true; any other shape falls through to
 * false. plugin.reloadConfig() runs first on every call, including help and unrecognised
 * arguments.
 */
package com.sydarex.epicguild.command.commands;

import com.sydarex.epicguild.EpicGuild;
import com.sydarex.epicguild.command.BaseAdminCommand;
import com.sydarex.epicguild.util.Util_Message;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

public class AdminReloadCommand extends BaseAdminCommand{

	public AdminReloadCommand(EpicGuild plugin) {
		super(plugin, "reload", "reload [help|<参数列表>]", "重载插件(可使用help参数查看具体使用方法)");
	}

	@Override
	public boolean excute(CommandSender sender, String[] args) {
		plugin.reloadConfig();
		if(args.length == 1) {
			if(this.reloadAll()) {
				Util_Message.messageCommandSender(sender, "成功重载所有部分！", true);
			}else {
				Util_Message.messageCommandSender(sender, "未能成功重载所有部分！", true);
			}
			return true;
		}else if(args.length == 2) {
			// Single words are compared case-insensitively, so "Items" and "items" select the same
			// branch.
			if("help".equalsIgnoreCase(args[1])) {
				this.showHelp(sender);
				return true;
			}else if("message".equalsIgnoreCase(args[1])) {
				boolean result = this.reloadMessage();
				if(result) {
					Util_Message.messageCommandSender(sender, "成功重载插件输出信息！", true);
				}else {
					Util_Message.messageCommandSender(sender, "重载插件输出信息失败！", false);
				}
				return true;
			}else if("prestige".equalsIgnoreCase(args[1])) {
				boolean result = this.reloadPrestigeManager();
				if(result) {
					Util_Message.messageCommandSender(sender, "成功重载威望值管理器！", true);
				}else {
					Util_Message.messageCommandSender(sender, "重载威望值管理器失败！", false);
				}
				return true;
			}else if("rank".equalsIgnoreCase(args[1])) {
				boolean result = plugin.getRankManager().reload();
				if(result) {
					Util_Message.messageCommandSender(sender, "成功重载职位配置！", true);
				}else {
					Util_Message.messageCommandSender(sender, "重载职位配置失败！", false);
				}
				return true;
			}else if("items".equalsIgnoreCase(args[1])) {
				boolean result = plugin.getItemManager().reload();
				if(result) {
					Util_Message.messageCommandSender(sender, "成功重载物品配置！", true);
				}else {
					Util_Message.messageCommandSender(sender, "重载物品配置失败！", false);
				}
				return true;
			}else if("allcommands".equalsIgnoreCase(args[1])) {
				boolean result = plugin.getCommandHander().reloadAllRegisteredCommand();
				if(result) {
					Util_Message.messageCommandSender(sender, "成功重载所有命令！", true);
				}else {
					Util_Message.messageCommandSender(sender, "由于部分命令初始化失败，未能成功重载所有命令！", false);
				}
				return true;
			}
		}else if(args.length == 3) {
			if("command".equalsIgnoreCase(args[1])) {
				String command = args[2];
				boolean admin = false;
				// An "admin:" prefix selects an admin command; the six-character prefix is cut
				// off, so "admin:cash" becomes "cash" with admin set to true.
				if(command.startsWith("admin:")) {
					command = command.substring(6);
					admin = true;
				}
				int result = this.reloadCommand(command, admin);
				// Codes follow reloadCommand: 0 is success, 1 is an unknown command and 2 is a
				// failed initialisation. Any other value sends no message.
				switch (result) {
				case 0:
					Util_Message.messageCommandSender(sender, "成功重载命令：/guild " + command, true);
					break;
				case 1:
					Util_Message.messageCommandSender(sender, "命令：/guild " + command + " 不存在！", false);
					break;
				case 2:
					Util_Message.messageCommandSender(sender, "初始化命令：/guild " + command + " 失败！", false);
					break;
				default:
					break;
				}
				return true;
			}
		}
		
		// Reached for an unknown single word, a three-argument form other than "command", or four
		// or more arguments.
		return false;
	}
	
	private void showHelp(CommandSender sender) {
		StringBuilder sb = new StringBuilder();
		sb.append("§areload命令帮助\n");
		sb.append("§b/gadmin reload help             §a查看reload命令帮助\n");
		sb.append("§b/gadmin reload message          §a重载插件输出信息(即messages.yml的内容)\n");
		sb.append("§b/gadmin reload prestige         §a重载威望值管理器\n");
		sb.append("§b/gadmin reload rank             §a重载职位配置(config.yml中的公会职位配置)\n");
		sb.append("§b/gadmin reload items            §a重载物品配置(即items.yml的内容)\n");
		sb.append("§b/gadmin reload command [命令名] §a重载指定命令(会重载相应的配置)\n	命令名是/guild后的第一个参数，如需重载管理员命令则在命令名前加admin:\n");
		sb.append("§b/gadmin reload allcommands      §a重载所有命令\n");
		// The whole help text goes out as one message, with the lines separated by newline
		// characters.
		Util_Message.messageCommandSender(sender, sb.toString(), true);
	}
	
	private boolean reloadAll() {
		plugin.getConfigManager().reload();
		// The non-short-circuit & makes all four reloads run even after one of them fails, and the
		// result is true only when every one succeeded. The config manager's reload is called
		// first, but it does not count toward the result.
		if(plugin.getRankManager().reload() & plugin.getItemManager().reload() & this.reloadPrestigeManager() & plugin.getCommandHander().reloadAllRegisteredCommand()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Reload some command
	 * @param  command the full name of command
	 * @param  admin whether it is an admin command
	 * @return        <li> return 0 : reload command successfully
	 * 				 <li> return 1 : command does not exist
	 * 				 <li> return 2 : initiate command failed
	 */
	private int reloadCommand(String command, boolean admin) {
		// A disable result of 1 means the command does not exist, so it is not re-enabled.
		// Otherwise the enable result, 0 or 2, becomes the return value.
		if(plugin.getCommandHander().disableCommand(command, admin) == 1) {
        			return 1;
        }
        return plugin.getCommandHander().enableCommand(command, admin);
	}
	
	private boolean reloadMessage() {
		// loadMessages gives no result, so this branch always reports success.
		plugin.getConfigManager().loadMessages();
		return true;
	}
	
	private boolean reloadPrestigeManager() {
		// The reported outcome is exactly the prestige manager's init result.
		return plugin.getPrestigeManager().init();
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
