/*
 * Plugin entry point. onEnable stores the plugin in a static instance that other classes reach
 * through getInstance, builds the managers in a fixed order, and then wires hooks, commands,
 * listeners and metrics. A failed prestige init is only logged. A failure in database init, guild
 * loading or the schema check disables the plugin and stops the rest of startup. Only after those
 * three succeed are the economy manager, plugin hooks, commands and listeners created, so anything
 * reached through them runs with the database and guilds loaded.
 */
package com.sydarex.epicguild;

import com.sydarex.epicguild.command.CommandHander;
import com.sydarex.epicguild.command.commands.AdminChangeCashCommand;
import com.sydarex.epicguild.command.commands.AdminChangeLevelCommand;
import com.sydarex.epicguild.command.commands.AdminDebugCommand;
import com.sydarex.epicguild.command.commands.AdminGetItemCommand;
import com.sydarex.epicguild.command.commands.AdminReloadCommand;
import com.sydarex.epicguild.command.commands.GuildAcceptCommand;
import com.sydarex.epicguild.command.commands.GuildChatCommand;
import com.sydarex.epicguild.command.commands.GuildCreateCommand;
import com.sydarex.epicguild.command.commands.GuildDeleteCommand;
import com.sydarex.epicguild.command.commands.GuildInviteCommand;
import com.sydarex.epicguild.command.commands.GuildJoinCommand;
import com.sydarex.epicguild.command.commands.GuildKickCommand;
import com.sydarex.epicguild.command.commands.GuildLeaveCommand;
import com.sydarex.epicguild.command.commands.GuildListCommand;
import com.sydarex.epicguild.command.commands.GuildLocationCommand;
import com.sydarex.epicguild.command.commands.GuildMeCommand;
import com.sydarex.epicguild.command.commands.GuildPayCommand;
import com.sydarex.epicguild.command.commands.GuildPvpCommand;
import com.sydarex.epicguild.command.commands.GuildRankCommand;
import com.sydarex.epicguild.command.commands.GuildSignCommand;
import com.sydarex.epicguild.command.commands.GuildSignSetCommand;
import com.sydarex.epicguild.command.commands.GuildTopCommand;
import com.sydarex.epicguild.command.commands.GuildUpgradeCommand;
import com.sydarex.epicguild.command.commands.info.GuildInfoCommand;
import com.sydarex.epicguild.config.ConfigManager;
import com.sydarex.epicguild.config.ItemManager;
import com.sydarex.epicguild.config.RankManager;
import com.sydarex.epicguild.config.Settings;
import com.sydarex.epicguild.guild.GuildManager;
import com.sydarex.epicguild.guild.member.GuildMemberManager;
import com.sydarex.epicguild.listener.EPlayerListener;
import com.sydarex.epicguild.listener.GuildListener;
import com.sydarex.epicguild.mcstats.Metrics;
import com.sydarex.epicguild.prestige.PrestigeManager;
import com.sydarex.epicguild.sql.DatabaseManager;
import com.sydarex.epicguild.util.Util_Message;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.event.HandlerList;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class EpicGuild extends JavaPlugin
{
	/**
	 * Assigned first in onEnable, so anything built later during startup gets this plugin from
	 * getInstance; it is null before that.
	 */
	private static EpicGuild instance;

	/**
	 * Assigned in onEnable; log needs it, so log cannot be used before the plugin is enabled.
	 */
	private static Logger logger;

	private DatabaseManager databaseManager;

	private ConfigManager configManager;

	private GuildManager guildManager;

	private GuildMemberManager guildMemberManager;

	private RankManager rankManager;

	private PrestigeManager prestigeManager;

	private EconomyManager economyManager;

	private ItemManager itemManager;

	private CommandHander commandHander;

	/**
	 * Cached plugin manager, used by pluginHooks and registerListeners.
	 */
	private PluginManager pm;

	@Override
	public void onEnable()
	{
		instance = this;
		logger = getLogger();
		pm = getServer().getPluginManager();

		configManager = new ConfigManager(this);

		rankManager = new RankManager(this);

		itemManager = new ItemManager(this);

		prestigeManager = new PrestigeManager(this);
		// Loading continues even when prestige init fails; only a warning is logged.
		if (prestigeManager.init())
		{
			Util_Message.debug("威望值管理器初始化成功！");
		}
		else
		{
			Util_Message.warn("威望值管理器初始化失败！");
		}

		// data files
		databaseManager = new DatabaseManager(this);
		File dataPath = new File(getDataFolder(), "data");
		// Makes sure the data subfolder exists before the database starts; mkdirs also creates the
		// plugin folder if it is missing.
		if (!dataPath.exists())
		{
			dataPath.mkdirs();
		}
		// The database type comes from Settings. On failure the plugin disables itself and
		// returns, so no guild manager, command or listener is ever created.
		if (!databaseManager.init(Settings.database_type))
		{
			Util_Message
					.messageConsole(
							"数据库初始化失败！插件将自动关闭，失败原因请参看报错及插件向后台发送的消息",
							false);
			// Calling setEnabled(false) inside onEnable runs onDisable, which disposes the
			// database manager created above.
			setEnabled(false);
			return;
		}

		guildMemberManager = new GuildMemberManager(this);

		// guild manager
		guildManager = new GuildManager(this);
		if (!guildManager.loadGuilds())
		{
			Util_Message
					.messageConsole(
							"加载公会失败！插件将自动关闭，失败原因请参看报错及插件向后台发送的消息",
							false);
			setEnabled(false);
			return;
		}
		// The schema version is checked only after guilds have loaded from the database.
		if (!databaseManager.confirmVersion())
		{
			Util_Message
					.messageConsole(
							"数据库结构异常！插件将自动关闭，失败原因请参看报错及插件向后台发送的消息",
							false);
			setEnabled(false);
			return;
		}

		// Must be constructed before pluginHooks, because hookVault calls
		// getEconomyManager().initEconomy(); in the reverse order that call would hit a null
		// manager.
		economyManager = new EconomyManager(this);

		pluginHooks();

		registerCommands();

		registerListeners();

		// A metrics failure is ignored and startup still completes.
		try
		{
			Metrics metrics = new Metrics(this);
			metrics.start();
		}
		catch (IOException e)
		{
		}

		super.getLogger().info("[史诗公会]插件已加载  作者：林风");
	}

	@Override
	public void onDisable()
	{
		// Removes every event listener this plugin registered.
		HandlerList.unregisterAll(this);

		databaseManager.dispose(true);

		getLogger().info("[史诗公会]插件已卸载  作者：林风");
	}

	private void pluginHooks()
	{
		// When Vault is not enabled, initEconomy is never called here, so economy stays null and
		// every transaction reports a missing economy plugin.
		if (pm.isPluginEnabled("Vault"))
		{
			PluginHooker.hookVault();
		}
		else
		{
			Util_Message.messageConsole(
					"没有安装Vault插件，所有经济相关功能将不可使用！", false);
		}
		// DeluxeChat placeholders are registered only when that plugin is enabled.
		if (pm.isPluginEnabled("DeluxeChat"))
		{
			PluginHooker.hookDeluxeChat();
		}
	}

	private void registerCommands()
	{
		// The command handler exists only from this point on; getCommandHander returns null if
		// startup stopped earlier.
		commandHander = new CommandHander(this);

		commandHander.registerCommand(new GuildAcceptCommand(this));
		commandHander.registerCommand(new GuildChatCommand(this));
		commandHander.registerCommand(new GuildCreateCommand(this));
		commandHander.registerCommand(new GuildDeleteCommand(this));
		commandHander.registerCommand(new GuildInfoCommand(this));
		commandHander.registerCommand(new GuildInviteCommand(this));
		commandHander.registerCommand(new GuildJoinCommand(this));
		commandHander.registerCommand(new GuildKickCommand(this));
		commandHander.registerCommand(new GuildListCommand(this));
		commandHander.registerCommand(new GuildLocationCommand(this));
		commandHander.registerCommand(new GuildLeaveCommand(this));
		commandHander.registerCommand(new GuildMeCommand(this));
		commandHander.registerCommand(new GuildPayCommand(this));
		commandHander.registerCommand(new GuildPvpCommand(this));
		commandHander.registerCommand(new GuildRankCommand(this));
		commandHander.registerCommand(new GuildSignCommand(this));
		commandHander.registerCommand(new GuildTopCommand(this));
		commandHander.registerCommand(new GuildUpgradeCommand(this));
		commandHander.registerCommand(new GuildSignSetCommand(this));

		// Admin commands go through a separate registration method from the player commands above.
		commandHander.registerAdminCommand(new AdminChangeLevelCommand(this));
		commandHander.registerAdminCommand(new AdminChangeCashCommand(this));
		commandHander.registerAdminCommand(new AdminGetItemCommand(this));
		commandHander.registerAdminCommand(new AdminDebugCommand(this));
		commandHander.registerAdminCommand(new AdminReloadCommand(this));
	}

	private void registerListeners()
	{
		pm.registerEvents(new GuildListener(this), this);
		pm.registerEvents(new EPlayerListener(this), this);
	}

	public static void log(Level l, String msg)
	{
		logger.log(l, msg);
	}

	public static EpicGuild getInstance()
	{
		return instance;
	}

	/**
	 * Each manager returned by these getters is null if onEnable stopped before creating it.
	 */
	public DatabaseManager getDatabaseManager()
	{
		return databaseManager;
	}

	public ConfigManager getConfigManager()
	{
		return configManager;
	}

	public CommandHander getCommandHander()
	{
		return commandHander;
	}

	public GuildManager getGuildManager()
	{
		return guildManager;
	}

	public GuildMemberManager getGuildMemberManager()
	{
		return guildMemberManager;
	}

	public RankManager getRankManager()
	{
		return rankManager;
	}

	public PrestigeManager getPrestigeManager()
	{
		return prestigeManager;
	}

	public EconomyManager getEconomyManager()
	{
		return economyManager;
	}

	public ItemManager getItemManager()
	{
		return itemManager;
	}

}
