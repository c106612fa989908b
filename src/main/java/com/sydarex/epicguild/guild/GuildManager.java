/*
 * Owns the name-keyed map of all guilds, loads them from the database and per-guild YAML files,
 * and creates and deletes them. The member cap comes from two config values. checkGuildNotFull
 * recomputes it from the guild's level and writes it into the guild; getGuild, loading and
 * creation all call it. During loading, GuildMemberManager fills each guild's own member map.
 */
package com.sydarex.epicguild.guild;

import com.sydarex.epicguild.EpicGuild;
import com.sydarex.epicguild.guild.member.GuildMember;
import com.sydarex.epicguild.guild.member.GuildMemberManager;
import com.sydarex.epicguild.sql.DatabaseManager;
import com.sydarex.epicguild.util.Util_Message;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;

public class GuildManager {
	private EpicGuild plugin;
	private Map<String, Guild> guilds;
	private int baseMaxMembers;
	private int maxMembersPerLevel;

	public GuildManager(EpicGuild plugin) {
		this.plugin = plugin;
		this.guilds = new HashMap<>();
		baseMaxMembers = plugin.getConfigManager().getPluginConfig().getInt("BasePlayerLimit", 10);
		maxMembersPerLevel = plugin.getConfigManager().getPluginConfig().getInt("PlayerLimitPerLevel", 5);
	}

	public boolean loadGuilds() {
		// Loads into a local map and swaps it in only after every row is read, so an SQLException
		// leaves the previously loaded guilds in place; try-with-resources closes the result set
		// either way.
		Map<String, Guild> guilds = new HashMap<>();
		try (ResultSet rsGuild = plugin.getDatabaseManager().excuteQuery(DatabaseManager.EpicSQL.QUERY_GUILD)) {
			Util_Message.debug("正在加载公会......");
			GuildMemberManager gmm = plugin.getGuildMemberManager();
			while (rsGuild.next()) {
				String guildName = rsGuild.getString("guild_name");
				String ownerName = rsGuild.getString("owner_name");
				int level = rsGuild.getInt("level");
				long createDate = rsGuild.getLong("create_date");
				int cash = rsGuild.getInt("cash");
				Guild newGuild = new Guild(plugin, guildName, ownerName, createDate);
				newGuild.setLevel(level);
				newGuild.setCash(cash);
				
				loadYMLGuild(newGuild);//加载YML公会配置文件

				Map<GuildMember,Integer> members = newGuild.getMembers();
				// A guild whose members fail to load is skipped entirely and never reaches the
				// map.
				if (!gmm.loadMembers(newGuild,members)) {
					Util_Message.messageConsole("向公会" + guildName + "添加成员失败！将取消加载该公会", false);
					continue;
				}
				// Sets playerLimit here; without this call the guild's cap would stay 0.
				this.checkGuildNotFull(newGuild);
				Util_Message.debug("-已成功加载公会：" + guildName);
				guilds.put(guildName, newGuild);
			}
			// After all rows are read, any owner missing from the member manager's map is fetched
			// from it and seated with grade 200, bypassing the member cap.
			for(Guild guild:guilds.values()){
				if(!gmm.getMemberMap().containsKey(guild.getOwner())){
					GuildMember owner = gmm.getGuildMember(guild.getOwner());
					guild.addMember(owner, 200);// 会长等级
					owner.setGuild(guild);
					Util_Message.warn("------公会<"+guild.getName()+">的会长不在玩家数据表中，已自动添加！");
				}
			}
			Util_Message.messageConsole("已成功加载" + guilds.size() + "个公会！", true);
			this.guilds = guilds;
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			Util_Message.warn("数据库异常！");
			return false;
		}
	}

	private void loadYMLGuild(Guild guild) {
		YamlConfiguration cfg = plugin.getConfigManager().getConfig("guilds/" + guild.getName() + ".yml");
		// The location loads only when world is a string, x, y and z are all doubles, and the
		// named world exists; otherwise a warning is logged and the guild keeps no location.
		if (cfg.isSet("Location")) {
			if (cfg.isString("Location.world") == false || cfg.isDouble("Location.x") == false
					|| cfg.isDouble("Location.y") == false || cfg.isDouble("Location.z") == false) {
				Util_Message.warn("公会<" + guild.getName() + ">的驻地信息不完整，将不予加载！");
			}else {
				String worldName = cfg.getString("Location.world");
				World world = Bukkit.getWorld(worldName);
				if(world != null){
					guild.setLocation(new Location(world, cfg.getDouble("Location.x"),
							cfg.getDouble("Location.y"), cfg.getDouble("Location.z")));
				}else{
					Util_Message.warn("公会<" + guild.getName() + ">的驻地所在世界["+worldName+"]不存在，将不予加载！");
				}
			}
		}
		// A missing SignReward.cash gives 0.
		guild.setSignRewardCash(cfg.getInt("SignReward.cash", 0));
	}

	/**
	 * 返回可变Guild
	 */
	public Guild getGuild(String guildName) {
		Guild guild = guilds.get(guildName);
		if (guild != null) {
			checkGuildNotFull(guild);
			return guild;
		}
		return null;
	}

	/**
	 * 返回不可变集合
	 */
	public Collection<Guild> getGuilds() {
		// Read-only view over the live map; it follows later changes, but not a map that
		// loadGuilds replaces.
		return Collections.unmodifiableCollection(guilds.values());
	}

	/**
	 * 返回不可变集合
	 */
	public Map<String, Guild> getGuildMap() {
		return Collections.unmodifiableMap(guilds);
	}

	/**
	 * 检验公会是否还有位置容纳新玩家，并刷新公会最大人数上限。
	 * @return 未满返回true，已满返回false
	 */
	public boolean checkGuildNotFull(Guild guild) {
		// Example: with base 10, 5 per level and level 3, max is 10 + 5 * 2 = 20, so the guild
		// counts as not full while it has fewer than 20 members. With base 3, 5 per level and
		// level 0, max is -2 and is clamped to 1.
		int max = baseMaxMembers + maxMembersPerLevel * (guild.getLevel() - 1);
		if(max < 1){
			max = 1;
			Util_Message.warn("公会最大人数上限异常！请检查你的配置！");
		}
		guild.setPlayerLimit(max);
		if (max > guild.getMembers().size()) {
			return true;
		} else {
			return false;
		}
	}

	public int createGuild(GuildMember owner, String guildName) {
		// Returns 1 if the owner already belongs to a guild, 2 if the name is taken, and 0 when
		// the guild is created.
		if (owner.hasGuild()) {
			return 1;
		}
		if (guilds.containsKey(guildName)) {
			return 2;
		}

		Guild newGuild = new Guild(plugin, guildName, owner.getPlayerName(), System.currentTimeMillis());
		owner.setGuild(newGuild);
		// The owner is seated through the grade-taking addMember, so the still-zero limit does not
		// block it; the limit is refreshed right after.
		newGuild.addMember(owner, 200);// 会长等级
		this.checkGuildNotFull(newGuild);
		guilds.put(guildName, newGuild);
		return 0;
	}

	public boolean deleteGuild(String guildName) {
		Guild guild = guilds.get(guildName);
		if (guild == null) {
			return false;
		}
		// Clears each member's guild reference before the guild is removed from the map.
		guild.clearMembers();
		guilds.remove(guildName);
		return true;
	}
}
