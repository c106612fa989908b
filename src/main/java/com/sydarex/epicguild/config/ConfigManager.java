/*
 * Loads the plugin's settings when built and on each reload. It first copies the bundled
 * config.yml, messages.yml and items.yml into the data folder when they are missing and makes a js
 * subfolder. It then copies values from config.yml into static Settings fields and from
 * messages.yml into static Messages fields, turning & into the § color prefix. Other YAML files
 * are read fresh from disk by getConfig and written back by saveConfig, both resolved against the
 * data folder.
 */
package com.sydarex.epicguild.config;

import com.sydarex.epicguild.AbstractManager;
import com.sydarex.epicguild.EpicGuild;
import com.sydarex.epicguild.sql.Database;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigManager extends AbstractManager {

	/**
	 * Gives access to the data folder, the default config and the bundled resources that every
	 * load and save here relies on.
	 */
	private EpicGuild plugin;

	/**
	 * Snapshot taken in reload. loadConfigs reads only this field, so it sees the config object
	 * held at the last reload.
	 */
	private FileConfiguration pluginConfig;

	/**
	 * Replaced by each loadMessages call, so it always holds the most recently parsed
	 * messages.yml.
	 */
	private YamlConfiguration messageConfig;

	/**
	 * Only File handles are kept, keyed by the relative path given. File contents are not kept, so
	 * every getConfig call still parses the file from disk.
	 */
	private Map<String, File> configChace = new HashMap<>();
	
	
	/**
	 * The constructor runs a full reload, so the default files exist and the Settings and Messages
	 * statics are filled before it returns.
	 */
	public ConfigManager(EpicGuild plugin) {
		this.plugin = plugin;
		reload();
	}


	@Override
	public boolean reload() {
		// Bukkit writes the bundled config.yml only if none exists, then getConfig returns the
		// loaded copy that loadConfigs reads.
		plugin.saveDefaultConfig();
		pluginConfig = plugin.getConfig();

		File msgcfg = new File(plugin.getDataFolder(), "messages.yml");
		// The existence check plus replace=false leaves a user-edited copy in place and only
		// restores a deleted one.
		if (!msgcfg.exists()) {
			plugin.saveResource("messages.yml", false);
		}
		File itemcfg = new File(plugin.getDataFolder(), "items.yml");
		if (!itemcfg.exists()) {
			plugin.saveResource("items.yml", false);
		}
		
		//检测数据文件夹
		File jsdir = new File(plugin.getDataFolder(), "js");
		// mkdirs also creates the data folder itself if it is still missing.
		if (!jsdir.exists()) {
			jsdir.mkdirs();
		}

		// loadConfigs must run after pluginConfig is assigned above, or it would read a stale or
		// null config.
		loadConfigs();
		loadMessages();
		
		// Every path that reaches the end returns true.
		return true;
	}


	public void loadConfigs() {
		Settings.debug = pluginConfig.getBoolean("debug", false);
		
		// A missing key passes the empty string to matchType rather than null.
		Settings.database_type = Database.Type.matchType(pluginConfig.getString("database-type",""));
		Settings.database_name = pluginConfig.getString("database-name", "epicguild");
		// Built from a fixed relative prefix, not from the data folder. With the default name
		// "epicguild" this gives plugins/EpicGuild/data/epicguild.db.
		Settings.database_path = "plugins/EpicGuild/data/" + Settings.database_name + ".db";
		Settings.database_user = pluginConfig.getString("database-user", "");
		Settings.database_password = pluginConfig.getString("database-password", "");
		Settings.database_host = pluginConfig.getString("database-host", "");
	}
	

	/**
	 * Reads through the plugin instead of the pluginConfig snapshot kept at reload.
	 */
	public FileConfiguration getPluginConfig() {
		return plugin.getConfig();
	}

	/**
	 * For example, getConfig("items.yml") resolves to dataFolder/items.yml and returns a newly
	 * parsed copy each time. Edits to the result stay in memory until saveConfig is called with
	 * the same path.
	 */
	public YamlConfiguration getConfig(String path) {
		File f = configChace.get(path);
		if (f == null) {
			f = new File(plugin.getDataFolder(), path);
			configChace.put(path, f);
		}
		return YamlConfiguration.loadConfiguration(f);
	}

	/**
	 * Uses the same data-folder resolution as getConfig but a new File object. An IOException from
	 * the write goes to the caller.
	 */
	public void saveConfig(YamlConfiguration cfg, String path) throws IOException {
		cfg.save(new File(plugin.getDataFolder(), path));
	}

	
	
	public void loadMessages() {
		// messages.yml is parsed again on every call, so edits on disk take effect at the next
		// reload. Each key below falls back to its built-in text when it is absent.
		messageConfig = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "messages.yml"));
		Messages.system_name = replaceColor(messageConfig.getString("SystemName", "§e[§b史诗公会§e]"));
		Messages.system_guild_name = replaceColor(messageConfig.getString("SystemGuildName", "公会"));
		
		Messages.success_msg_color = replaceColor(messageConfig.getString("SuccessColor", "§a"));
		Messages.fail_msg_color = replaceColor(messageConfig.getString("FailColor", "§c"));
		
		// Placeholders such as {value1} are kept as written for callers to fill in later.
		// replaceColor changes only the & characters.
		Messages.chat_prefix = replaceColor(messageConfig.getString("ChatPrefix", "§e[§a{value1}§e]"));
		
		
		Messages.ex_command_usage = replaceColor(messageConfig.getString("ErrorMessages.CommandUsageError", "命令格式错误！正确格式为:§e{value1}"));
		Messages.ex_fail_found_player = replaceColor(messageConfig.getString("ErrorMessages.CountNotFindPlayer", "该玩家不存在！"));
		Messages.ex_not_online_player = replaceColor(messageConfig.getString("ErrorMessages.PlayerNotOnline", "无法找到玩家(不在线或不存在)！"));
		Messages.ex_unknown = replaceColor(messageConfig.getString("ErrorMessages.Unknown", "未知异常！"));
		
		Messages.fail_not_in_guild = replaceColor(messageConfig.getString("FailMessages.NotInGuild", "你不在一个公会中！"));
		Messages.fail_member_not_exist = replaceColor(messageConfig.getString("FailMessages.MemberNotExist", "§c玩家§e{value1}§c不在此公会中！"));
		Messages.fail_guild_not_exist = replaceColor(messageConfig.getString("FailMessages.GuildNotExist", "§c公会：§e{value1}§c 不存在！"));
		Messages.fail_already_in_guild = replaceColor(messageConfig.getString("FailMessages.AlreadyInGuild", "{value1}已经在一个公会中了！"));
		Messages.fail_low_grade = replaceColor(messageConfig.getString("FailMessages.LowGuildGrade", "你没有足够的公会职位来执行这个操作！"));
		Messages.fail_not_rank = replaceColor(messageConfig.getString("FailMessages.NotRank", "§c不存在此公会职位：§e{value1}§c！"));
		Messages.fail_exist_gname = replaceColor(messageConfig.getString("FailMessages.ExistGuildName", "同样的公会名已经存在！"));
		Messages.fail_not_need_item = replaceColor(messageConfig.getString("FailMessages.NotNeedItem", "§a你需要拥有{value1}§a才能创建公会！"));
		Messages.fail_has_signed = replaceColor(messageConfig.getString("FailMessages.HasSigned", "当天已签到过，不能重复签到！"));
		Messages.fail_small_inv = replaceColor(messageConfig.getString("FailMessages.TooSmallInventory", "§c背包空间不足，请至少空出§e{value1}§c的空间用来接收物品！"));
		Messages.fail_full_invite = replaceColor(messageConfig.getString("FailMessages.FullInvite", "§c玩家 §e{value1}§c 的邀请列表已满！"));
		Messages.fail_full_apply = replaceColor(messageConfig.getString("FailMessages.FullApply", "§c公会 §e{value1}§c 的申请列表已满！"));
		Messages.fail_target_guild_full = replaceColor(messageConfig.getString("FailMessages.TargetGuildFull", "§d公会§e{value1}§d人数已满，无法加入该公会！"));
		Messages.fail_guild_full = replaceColor(messageConfig.getString("FailMessages.GuildFull", "你的公会人数已满，无法接收新的玩家！"));
		Messages.fail_guild_level_limit = replaceColor(messageConfig.getString("FailMessages.GuildLevelLimit", "公会等级已达上限，无法继续升级！"));
		Messages.fail_low_cash = replaceColor(messageConfig.getString("FailMessages.LowCash", "公会资金不足，至少需要{value1}！"));
		Messages.fail_low_prestige = replaceColor(messageConfig.getString("FailMessages.LowPrestige", "公会威望不足，至少需要{value1}！"));
		Messages.fail_owner_leave_guild = replaceColor(messageConfig.getString("FailMessages.OwnerLeaveGuild","§c会长不能退会，如有需要请解散公会！"));
		Messages.fail_not_set_location = replaceColor(messageConfig.getString("FailMessages.NotSetLocation","§c你所在的公会暂未设置公会驻地！"));
		
		Messages.create_guild = replaceColor(messageConfig.getString("GuildMessages.CreateGuild", "§b恭喜你成功创建了公会: §a{value1} ！"));
		Messages.delete_guild = replaceColor(messageConfig.getString("GuildMessages.DeleteGuild", "§e你解散了公会: §a{value1}"));
		Messages.join_guild = replaceColor(messageConfig.getString("GuildMessages.JoinGuild", "§b恭喜你成功加入了公会: §a{value1} ！"));
		Messages.left_guild = replaceColor(messageConfig.getString("GuildMessages.LeaveGuild", "§e你退出了公会！"));
		Messages.kicked_from_guild = replaceColor(messageConfig.getString("GuildMessages.KickedFromGuild", "§d你已被{value1}踢出公会！"));
		Messages.guild_invite = replaceColor(messageConfig.getString("GuildMessages.Invite", "§a你向 §b{value1} §a发出了邀请！"));
		Messages.receive_invite = replaceColor(messageConfig.getString("GuildMessages.ReceivedInvite", "§a你收到了来自公会§b {value1} §a的§e {value2} §b发出的公会邀请！"));
		Messages.guild_apply = replaceColor(messageConfig.getString("GuildMessages.Apply", "§a你向公会 §b{value1} §a发出了申请！"));
		Messages.receive_apply = replaceColor(messageConfig.getString("GuildMessages.ReceivedApply", "§a玩家§b {value1} §a申请加入公会！"));
		Messages.other_join_guild = replaceColor(messageConfig.getString("GuildMessages.OtherJoinGuild", "§b玩家§a{value1}加入了公会！"));
		Messages.other_left_guild = replaceColor(messageConfig.getString("GuildMessages.OtherLeaveGuild", "§e玩家§a{value1}退出了公会！"));
		Messages.guild_donate_money = replaceColor(messageConfig.getString("GuildMessages.DonateMoney", "你成功向公会捐赠了{value1}元"));
		Messages.guild_sign = replaceColor(messageConfig.getString("GuildMessages.Sign", "签到成功！{value1}"));
		Messages.guild_ranked = replaceColor(messageConfig.getString("GuildMessages.Rank", "§a你的职位已被设置为：§b{value1}§a！"));
		Messages.guild_rank_player = replaceColor(messageConfig.getString("GuildMessages.RankPlayer", "§a你成功将§b{value1}§a的职位设置为§b{value2}§a！"));
		Messages.guild_tp_location = replaceColor(messageConfig.getString("GuildMessages.TpLocation", "§a成功传送到公会驻地！"));
		Messages.guild_set_location = replaceColor(messageConfig.getString("GuildMessages.SetLocation", "§a你成功将公会驻地设置为你所在的位置(§2世界:§d{value1},§2X:§d{value2},§2Y:§d{value3},§2Z:§d{value4}§a)！"));
		Messages.guild_set_signreward_cash = replaceColor(messageConfig.getString("GuildMessages.SetSignRewardCash","§a你已将本公会的签到金钱奖励数量设为 {value1} ！"));
		Messages.guild_set_pvp_on = replaceColor(messageConfig.getString("GuildMessages.SetPVPOn","§a你已开启公会PVP！"));
		Messages.guild_set_pvp_off = replaceColor(messageConfig.getString("GuildMessages.SetPVPOff","§a你已关闭公会PVP！"));
		
		Messages.guild_upgrade = replaceColor(messageConfig.getString("GuildMessages.Upgrade", "§a恭喜你！公会成功升到{value1}级！"));
	}





	/**
	 * Replaces every &, including any meant as plain text. For example, "&e[&bX&e]" becomes
	 * "§e[§bX§e]".
	 */
	public static String replaceColor(String text) {
		return text.replace("&", "§");
	}

}
