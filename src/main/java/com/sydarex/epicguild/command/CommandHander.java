/*
 * Routes /epicguild and /epicguildadmin input to subcommands chosen by their first argument, and
 * builds the two help pages. Registration runs a command's reload to set its enabled flag. It then
 * stores the command in a lookup map plus an insertion-ordered help map and pads every usage on
 * that side to the widest display width. Help text is cached in static builders, built lazily on
 * first display and rebuilt by enableCommand, disableCommand and reloadAllRegisteredCommand.
 */
package com.sydarex.epicguild.command;

import com.sydarex.epicguild.EpicGuild;
import com.sydarex.epicguild.config.Messages;
import com.sydarex.epicguild.util.Util_Message;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

/****
 * @description: command/会对命令进行统一管理
 ****/
public class CommandHander implements CommandExecutor {

	private EpicGuild plugin;

	/**
	 * Subcommands keyed by exact, case-sensitive name; its iteration order is used only for
	 * padding and listing.
	 */
	private Map<String, BaseCommand> commandsMap = new HashMap<String, BaseCommand>();
	private Map<String, BaseCommand> adminCommandsMap = new HashMap<String, BaseCommand>();
	/**
	 * Insertion-ordered, so help lists commands in registration order.
	 */
	private Map<String, BaseCommand> helpCommandsMap = new LinkedHashMap<String, BaseCommand>();
	private Map<String, BaseCommand> adminHelpCommandsMap = new LinkedHashMap<String, BaseCommand>();
	/**
	 * Static, so the cached help is shared by every handler instance; null until first shown or
	 * reset.
	 */
	private static StringBuilder helpBuilder;
	private static StringBuilder adminHelpBuilder;

	public CommandHander(EpicGuild plugin) {// 在Plugin启动创建好command后必须调用该构造器，防止未注册等情况。
		this.plugin = plugin;
		plugin.getCommand("epicguild").setExecutor(this);
		plugin.getCommand("epicguildadmin").setExecutor(this);
	}

	/**
	 * Every path returns true, so usage hints come from this method, sent when a subcommand's
	 * excute returns false.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if ("epicguild".equals(cmd.getName())) {
			if (sender instanceof Player) {// 玩家
				// help matches case-insensitively, while other subcommand names must match a map
				// key exactly.
				if (args.length == 0 || "help".equalsIgnoreCase(args[0])) {
					// help
					showHelp(sender);
					return true;
				}
				// args is passed whole, so index 0 still holds the subcommand name inside excute.
				BaseCommand command = commandsMap.get(args[0]);
				if (command != null) {
					// Permission is checked before the enabled flag, so a player without rights
					// never learns that a command is disabled.
					if (!checkPermission((Player) sender, command.getPermissions())) {
						Util_Message.messagePlayer((Player) sender, "对不起，你没有权限来使用这个命令！", false);
						return true;
					}
					if (!command.isEnable()) {
						Util_Message.messagePlayer((Player) sender, "该命令已被禁用！", false);
						return true;
					}
					if (!command.excute(sender, args)) {// 补充帮助
						Util_Message.messagePlayerSimple((Player) sender, Messages.ex_command_usage, false,
								"/guild " + command.getUsage());
					}
				} else {
					Util_Message.messagePlayer((Player) sender,
							"§c未知命令，请输入§e/g help§c查看帮助！", false);
				}
			} else {// 控制台
				// The console gets only the help page; any other epicguild subcommand is refused.
				if (args.length == 0 || "help".equalsIgnoreCase(args[0])) {
					// help
					showHelp(sender);
					return true;
				}
				// 不支持控制台使用～
				Util_Message.messageConsole("§c控制台暂不支持此命令！", false);
			}
		} else if ("epicguildadmin".equals(cmd.getName())) {
			// The console always passes; players need epicguild.admin before anything else, help
			// included.
			if (sender instanceof Player && !((Player) sender).hasPermission("epicguild.admin")) {
				// 玩家，但不是admin
				Util_Message.messagePlayer((Player) sender, "对不起，你没有权限来使用这个命令！", false);
				return true;
			}
			if (args.length == 0 || "help".equalsIgnoreCase(args[0])) {
				// gadmin help
				showAdminHelp(sender);
				return true;
			}
			// Admin subcommands skip checkPermission and rely on the epicguild.admin gate above.
			BaseCommand command = adminCommandsMap.get(args[0]);
			if (command != null) {
				if (!command.isEnable()) {
					Util_Message.messageCommandSender(sender, "该命令已被禁用！", false);
					return true;
				}
				if (!command.excute(sender, args)) {// 补充帮助
					Util_Message.messageCommandSenderSimple(sender, Messages.ex_command_usage, false,
							"/gadmin " + command.getUsage());
				}
			} else {
				Util_Message.messageCommandSender(sender,
						"§c未知命令，请输入§e/gadmin help§c查看帮助！", false);
			}
		}
		return true;
	}

	public void registerCommand(BaseCommand command) {
		// The reload result decides the enabled flag; a command with the same name replaces the
		// earlier entry in both maps.
		if (command.reload()) {
			Util_Message.debug("命令：/guild " + command.getCmd() + " 初始化成功。");
			command.setEnable(true);
		} else {
			Util_Message.warn("命令：/guild " + command.getCmd() + " 初始化失败，该命令将会被禁用！");
			command.setEnable(false);
		}
		commandsMap.put(command.getCmd(), command);
		helpCommandsMap.put(command.getCmd(), command);
		// Right-pads every usage with spaces to the widest display width so descriptions line up
		// in help. Example: widths 11 and 13 give the shorter usage two spaces. Already padded
		// strings equal the maximum, so they grow only when a wider command arrives.
		int maxSize = 0;
		for (BaseCommand cmd : commandsMap.values()) {
			if (getLength(cmd.usage) > maxSize) {
				maxSize = getLength(cmd.usage);
			}
		}
		for (BaseCommand cmd : commandsMap.values()) {
			StringBuilder sb = new StringBuilder();
			sb.append(cmd.usage);
			for (int i = getLength(cmd.usage); i < maxSize; i++) {
				sb.append(" ");
			}
			cmd.usage = sb.toString();
		}
	}

	public void registerAdminCommand(BaseAdminCommand command) {
		// Same flow as registerCommand but on the admin maps; its padding width is computed
		// separately, so the admin and player pages align independently.
		if (command.reload()) {
			Util_Message.debug("命令：/gadmin " + command.getCmd() + " 初始化成功。");
			command.setEnable(true);
		} else {
			Util_Message.warn("命令：/gadmin " + command.getCmd() + " 初始化失败，该命令将会被禁用！");
			command.setEnable(false);
		}
		adminCommandsMap.put(command.getCmd(), command);
		adminHelpCommandsMap.put(command.getCmd(), command);
		int maxSize = 0;
		for (BaseCommand cmd : adminCommandsMap.values()) {
			if (getLength(cmd.usage) > maxSize) {
				maxSize = getLength(cmd.usage);
			}
		}
		for (BaseCommand cmd : adminCommandsMap.values()) {
			StringBuilder sb = new StringBuilder();
			sb.append(cmd.usage);
			for (int i = getLength(cmd.usage); i < maxSize; i++) {
				sb.append(" ");
			}
			cmd.usage = sb.toString();
		}
	}

	/**
	 * 启用某个命令（在禁用后重新启用）
	 * 
	 * @param command
	 *            命令
	 * @param admin
	 *            是否为gadmin命令
	 * @return 0:正常重新启用；1：未找到该命令；2：命令Reload失败，未启用；
	 */
	public int enableCommand(String command, boolean admin) {
		BaseCommand cmd;
		if (admin) {
			cmd = adminCommandsMap.get(command);
		} else {
			cmd = commandsMap.get(command);
		}
		// Code 1 when no command has that name on the chosen side.
		if (cmd == null) {
			return 1;
		}
		// The reload decides the flag, so a failing reload leaves the command disabled and the
		// method returns 2; that side's help is rebuilt either way.
		if (cmd.reload()) {
			cmd.setEnable(true);
		} else {
			cmd.setEnable(false);
		}
		if (admin) {
			resetAdminHelp();
		} else {
			resetHelp();
		}
		return cmd.isEnable() ? 0 : 2;
	}

	/**
	 * 禁用某个命令
	 * 
	 * @param command
	 *            命令
	 * @param admin
	 *            是否为gadmin命令
	 * @return 0:正常禁用；1：未找到该命令
	 */
	public int disableCommand(String command, boolean admin) {
		BaseCommand cmd;
		if (admin) {
			cmd = adminCommandsMap.get(command);
		} else {
			cmd = commandsMap.get(command);
		}
		if (cmd == null) {
			return 1;
		}
		// No reload here; the command stays registered and help shows it greyed out.
		cmd.setEnable(false);
		if (admin) {
			resetAdminHelp();
		} else {
			resetHelp();
		}
		return 0;
	}

	public List<BaseCommand> getRegisteredCommand() {
		// Player commands come first, then admin ones, each in HashMap order.
		List<BaseCommand> commands = new LinkedList<BaseCommand>();
		commands.addAll(commandsMap.values());
		commands.addAll(adminCommandsMap.values());
		return commands;
	}

	/**
	 * 依次调用每个命令的Reload方法重新初始化命令～
	 * 
	 * @return 全部Reload成功时，返回true；存在某个命令Reload失败则返回false；
	 */
	public boolean reloadAllRegisteredCommand() {
		List<BaseCommand> commands = new LinkedList<BaseCommand>();
		commands.addAll(commandsMap.values());
		commands.addAll(adminCommandsMap.values());
		boolean allReloadSuccess = true;
		// Keeps looping after a failure so every command gets a reload; usage padding is not
		// redone, and both help pages are rebuilt afterwards.
		for (BaseCommand command : commands) {
			if (command.reload()) {
				command.setEnable(true);
			} else {
				command.setEnable(false);
				allReloadSuccess = false;
			}
		}
		resetHelp();
		resetAdminHelp();
		return allReloadSuccess;
	}

	/*****
	 * 计算字符串的显示宽度，多字节字符（如中文）按两个半角英文字符计算
	 * 
	 * @param str
	 *            处理的字符
	 * @return 显示宽度
	 */
	private static int getLength(String str) {
		try {
			int ssize = str.length();
			int bsize = str.getBytes("UTF8").length;
			// Each non-ASCII char adds surplus UTF-8 bytes, and half the surplus approximates the
			// extra width. Example: "ab中" has 3 chars and 5 bytes, giving 3 + 2/2 = 4.
			return ssize + (bsize - ssize) / 2;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Reached only if the UTF8 name is rejected; Java requires every runtime to support UTF-8.
		return 0;

	}

	private void showHelp(CommandSender sender) {
		// Built lazily, so the first display reflects the commands registered by then.
		if (helpBuilder == null) {
			resetHelp();
		}
		sender.sendMessage((sender instanceof ConsoleCommandSender ? "\n" : "") + helpBuilder.toString());
	}

	private void showAdminHelp(CommandSender sender) {
		if (adminHelpBuilder == null) {
			resetAdminHelp();
		}
		sender.sendMessage((sender instanceof ConsoleCommandSender ? "\n" : "") + adminHelpBuilder.toString());
	}

	private void resetHelp() {
		StringBuilder sb = new StringBuilder();
		sb.append("§b" + Messages.system_name + "§a插件帮助§e——§b作者：§a青石");
		sb.append("\n§a=============================================================\n");
		for (BaseCommand cmd : helpCommandsMap.values()) {
			// §b and §a colour enabled commands and §7 greys disabled ones; the padded usage keeps
			// descriptions in one column.
			sb.append("  §" + (cmd.isEnable() ? "b" : "7") + "/guild " + cmd.usage + "  §" + (cmd.isEnable() ? "a" : "7")
					+ cmd.description + "\n");
		}
		sb.append("§a=============================================================");
		sb.append("\n§a注：用§e[]§a包围的参数为必填项，用§e<>§a包围的参数为选填项");
		sb.append("\n§a=============================================================");
		helpBuilder = sb;
	}

	private void resetAdminHelp() {
		StringBuilder sb = new StringBuilder();
		sb.append("§b" + Messages.system_name + "§a插件帮助§b[§d管理员专用§b]§e——§b作者：§a青石");
		sb.append("\n§a=============================================================\n");
		for (BaseCommand cmd : adminHelpCommandsMap.values()) {
			sb.append("  §" + (cmd.isEnable() ? "b" : "7") + "/gadmin " + cmd.usage + "  §" + (cmd.isEnable() ? "a" : "7")
					+ cmd.description + "\n");
		}
		sb.append("§a=============================================================");
		sb.append("\n§a注：用§e[]§a包围的参数为必填项，用§e<>§a包围的参数为选填项");
		sb.append("\n§a=============================================================");
		adminHelpBuilder = sb;
	}

	private boolean checkPermission(Player p, String[] permission) {
		// An empty node list lets everyone through; otherwise any single matching node suffices.
		if (permission.length == 0) {
			return true;
		}
		for (int i = 0; i < permission.length; i++) {
			if (p.hasPermission(permission[i])) {
				return true;
			}
		}
		return false;
	}

}
