/*
 * Keeps the plugin's guild and member data in step with an SQLite or MySQL store, and checks and
 * rebuilds the table layout when its version number is older. Each statement is an EpicSQL
 * constant that holds its SQL, its argument count and how it binds those arguments. init() opens
 * one shared Connection, creates the tables and starts a timer that calls saveDatabaseDB().
 * saveDatabaseDB() mirrors the in-memory guild and member maps into the tables and writes
 * per-guild YAML files. The stop flag pauses saving while confirmVersion() backs up, drops and
 * refills the tables, and after dispose().
 */
package com.sydarex.epicguild.sql;

import com.google.common.io.Files;
import com.sydarex.epicguild.EpicGuild;
import com.sydarex.epicguild.config.Settings;
import com.sydarex.epicguild.guild.Guild;
import com.sydarex.epicguild.guild.member.GuildMember;
import com.sydarex.epicguild.sql.Database.Type;
import com.sydarex.epicguild.util.Util_Message;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.scheduler.BukkitTask;

public class DatabaseManager {

	/**
	 * Layout version this code expects; confirmVersion() compares it with the number stored in
	 * `epic_version`.
	 */
	private static final int DBVersion = 2;
	
	/**
	 * Each constant binds its own arguments; isQuery() picks which of excuteUpdate or excuteQuery
	 * does real work, and the other one returns 0 or null. Updates return the affected row count,
	 * or -1 on a wrong argument count, an out-of-range value or an SQLException.
	 */
	public enum EpicSQL {
		GUILD_CREATE("INSERT INTO `epic_guild` (`guild_name`, `owner_name`, `level`, `cash`, `create_date`) VALUES (?, ?, ?, ?, ?)") {
			// Arguments are guild name, owner, level (Integer), cash (Long) and create date.
			// Casting a different boxed type throws ClassCastException, which is not caught here.
			@Override
			protected int excuteUpdate(PreparedStatement psm, Object... args) {
				if (args.length != getParamCount()) {
					return -1;
				}
				try {
					psm.setString(1, (String) args[0]);
					psm.setString(2, (String) args[1]);
					psm.setInt(3, (int) args[2]);
					psm.setLong(4, (long) args[3]);
					psm.setObject(5, args[4]);
					return psm.executeUpdate();
				} catch (SQLException e) {
					e.printStackTrace();
					return -1;
				}
			}
			
			@Override
			protected ResultSet excuteQuery(PreparedStatement psm, Object... args) {
				return null;
			}

			@Override
			public boolean isQuery() {
				return false;
			}

			@Override
			public int getParamCount() {
				return 5;
			}
		},
		GUILD_DELETE("DELETE FROM `epic_guild` WHERE `guild_name` = ?") {

			@Override
			public int getParamCount() {
				return 1;
			}

			@Override
			public boolean isQuery() {
				return false;
			}

			@Override
			protected int excuteUpdate(PreparedStatement psm, Object... args) {
				if (args.length != getParamCount()) {
					return -1;
				}
				try {
					psm.setString(1, (String) args[0]);
					return psm.executeUpdate();
				} catch (SQLException e) {
					e.printStackTrace();
					return -1;
				}
			}

			@Override
			protected ResultSet excuteQuery(PreparedStatement psm, Object... args) {
				return null;
			}
			
		},
		/**
		 * Arguments are (guildName, level), so ("Alpha", 3) binds 3 to `level` and "Alpha" to the
		 * WHERE clause.
		 */
		GUILD_CHANGE_LEVEL("UPDATE `epic_guild` SET `level` = ? WHERE `guild_name` = ?") {

			@Override
			public int getParamCount() {
				return 2;
			}

			@Override
			public boolean isQuery() {
				return false;
			}

			@Override
			protected int excuteUpdate(PreparedStatement psm, Object... args) {
				if (args.length != getParamCount()) {
					return -1;
				}
				try {
					int level = (int) args[1];
					// Levels outside 0..255 are refused with -1 before any statement runs.
					if (level < 0 || level > 255) {
						return -1;
					}
					psm.setInt(1, level);
					psm.setString(2, (String) args[0]);
					return psm.executeUpdate();
				} catch (SQLException | NumberFormatException e) {
					e.printStackTrace();
					return -1;
				}
			}

			@Override
			protected ResultSet excuteQuery(PreparedStatement psm, Object... args) {
				return null;
			}
			
		},
		GUILD_CHANGE_CASH("UPDATE `epic_guild` SET `cash` = ? WHERE `guild_name` = ?") {

			@Override
			public int getParamCount() {
				return 2;
			}

			@Override
			public boolean isQuery() {
				return false;
			}

			@Override
			protected int excuteUpdate(PreparedStatement psm, Object... args) {
				if (args.length != getParamCount()) {
					return -1;
				}
				try {
					// Cash must be a Long; a negative amount such as -5 returns -1 and the row is
					// left unchanged.
					long cash = (long) args[1];
					if (cash < 0) {
						return -1;
					}
					psm.setLong(1, cash);
					psm.setString(2, (String) args[0]);
					return psm.executeUpdate();
				} catch (SQLException | NumberFormatException e) {
					e.printStackTrace();
					return -1;
				}
			}

			@Override
			protected ResultSet excuteQuery(PreparedStatement psm, Object... args) {
				return null;
			}
			
		},
		GUILD_CHANGE_OWNER("UPDATE `epic_guild` SET `owner_name` = ? WHERE `guild_name` = ?") {

			@Override
			public int getParamCount() {
				return 2;
			}

			@Override
			public boolean isQuery() {
				return false;
			}

			@Override
			protected int excuteUpdate(PreparedStatement psm, Object... args) {
				if (args.length != getParamCount()) {
					return -1;
				}
				try {
					// Arguments are (guildName, newOwner), bound in reverse order to match the SQL
					// placeholders.
					psm.setString(1, (String) args[1]);
					psm.setString(2, (String) args[0]);
					return psm.executeUpdate();
				} catch (SQLException e) {
					e.printStackTrace();
					return -1;
				}
			}

			@Override
			protected ResultSet excuteQuery(PreparedStatement psm, Object... args) {
				return null;
			}
			
		},
		PLAYER_JOIN_GUILD("INSERT INTO `epic_player` (`name`, `guild`, `grade_in_guild`) VALUES (?, ?, ?)") {

			@Override
			public int getParamCount() {
				return 3;
			}

			@Override
			public boolean isQuery() {
				return false;
			}

			@Override
			protected int excuteUpdate(PreparedStatement psm, Object... args) {
				if (args.length != getParamCount()) {
					return -1;
				}
				try {
					psm.setString(1, (String) args[0]);
					psm.setString(2, (String) args[1]);
					psm.setInt(3, (int) args[2]);
					return psm.executeUpdate();
				} catch (SQLException e) {
					e.printStackTrace();
					return -1;
				}
			}

			@Override
			protected ResultSet excuteQuery(PreparedStatement psm, Object... args) {
				return null;
			}
			
		},
		PLAYER_QUIT_GUILD("DELETE FROM `epic_player` WHERE `name` = ?") {

			@Override
			public int getParamCount() {
				return 1;
			}

			@Override
			public boolean isQuery() {
				return false;
			}

			@Override
			protected int excuteUpdate(PreparedStatement psm, Object... args) {
				if (args.length != getParamCount()) {
					return -1;
				}
				try {
					psm.setString(1, (String) args[0]);
					return psm.executeUpdate();
				} catch (SQLException e) {
					e.printStackTrace();
					return -1;
				}
			}

			@Override
			protected ResultSet excuteQuery(PreparedStatement psm, Object... args) {
				return null;
			}
			
		},
		/**
		 * Unlike GUILD_CHANGE_LEVEL, the arguments come grade first: (2, "Steve") sets Steve's
		 * grade to 2.
		 */
		PLAYER_CHANGE_GRADE("UPDATE `epic_player` SET `grade_in_guild` = ? WHERE `name` = ?") {

			@Override
			public int getParamCount() {
				return 2;
			}

			@Override
			public boolean isQuery() {
				return false;
			}

			@Override
			protected int excuteUpdate(PreparedStatement psm, Object... args) {
				if (args.length != getParamCount()) {
					return -1;
				}
				try {
					int level = (int) args[0];
					if (level < 0 || level > 255) {
						return -1;
					}
					psm.setInt(1, level);
					psm.setString(2, (String) args[1]);
					return psm.executeUpdate();
				} catch (SQLException | NumberFormatException e) {
					e.printStackTrace();
					return -1;
				}
			}

			@Override
			protected ResultSet excuteQuery(PreparedStatement psm, Object... args) {
				return null;
			}
			
		},
		/**
		 * Returns an open ResultSet, or null on a wrong argument count or an error; the caller
		 * must close it to release the statement.
		 */
		FIND_GUILD_MEMBER("SELECT * FROM `epic_player` WHERE `guild` = ?") {

			@Override
			public int getParamCount() {
				return 1;
			}

			@Override
			public boolean isQuery() {
				return true;
			}

			@Override
			protected int excuteUpdate(PreparedStatement psm, Object... args) {
				return 0;
			}

			@Override
			protected ResultSet excuteQuery(PreparedStatement psm, Object... args) {
				if (args.length != getParamCount()) {
					return null;
				}
				try {
					psm.setString(1, (String) args[0]);
					return psm.executeQuery();
				} catch (SQLException e) {
					e.printStackTrace();
					return null;
				}
			}
		},
		QUERY_GUILD("SELECT * FROM `epic_guild` ORDER BY `create_date`") {

			@Override
			public int getParamCount() {
				return 0;
			}

			@Override
			public boolean isQuery() {
				return true;
			}

			@Override
			protected int excuteUpdate(PreparedStatement psm, Object... args) {
				return 0;
			}

			@Override
			protected ResultSet excuteQuery(PreparedStatement psm, Object... args) {
				try {
					return psm.executeQuery();
				} catch (SQLException e) {
					e.printStackTrace();
					return null;
				}
			}
		},
		QUERY_PLAYER("SELECT * FROM `epic_player`") {

			@Override
			public int getParamCount() {
				return 0;
			}

			@Override
			public boolean isQuery() {
				return true;
			}

			@Override
			protected int excuteUpdate(PreparedStatement psm, Object... args) {
				return 0;
			}

			@Override
			protected ResultSet excuteQuery(PreparedStatement psm, Object... args) {
				try {
					return psm.executeQuery();
				} catch (SQLException e) {
					e.printStackTrace();
					return null;
				}
			}
		};
		
		private final String sql;
		EpicSQL(String sql) {
			this.sql = sql;
		}
		
		protected String getSQL() {
			return sql;
		}
		
		public abstract int getParamCount();
		
		/**
		 * Callers check this flag first; the manager's excuteUpdate refuses query constants and
		 * its excuteQuery refuses update constants.
		 */
		public abstract boolean isQuery();
		
		protected abstract int excuteUpdate(PreparedStatement psm, Object... args);
		
		protected abstract ResultSet excuteQuery(PreparedStatement psm, Object... args);
	}
	
	/**
	 * Replaced by each init() call and set to null by dispose(); every statement method goes
	 * through conn.
	 */
	private Database database;
	private Connection conn;
	/**
	 * Set only after a full init(); confirmVersion() and saveDatabaseDB() do nothing while it is
	 * false.
	 */
	private boolean inited;
	
	private EpicGuild plugin;
	
	private BukkitTask task;
	
	/**
	 * While true, saveDatabaseDB() returns at once without saving; confirmVersion() raises it so
	 * the timer cannot write during a rebuild.
	 */
	private boolean stop;
	
	private Database.Type currentType;
	
	public DatabaseManager(EpicGuild plugin) {
		this.plugin = plugin;
	}
	
	/**
	 * Can be called again to reconnect: it disposes any earlier Database, reconnects, reruns
	 * initDB() and swaps in a new save timer. Returns false if any step fails.
	 */
	public boolean init(Database.Type currentType) {
		if (database != null) {
			database.dispose();
			database = null;
		}
		database = new Database(currentType);
		try {
			if (!database.connect())
				return false;
			conn = database.getConnection();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// The manager's own copy of the type is read later by writeDBVersion() and by the drop and
		// restore branches of confirmVersion().
		this.currentType = database.currentType;
		
		if (!initDB())
			return false;
		
		// Cancelling the old timer keeps repeated init() calls from stacking save tasks.
		if (task != null)
			task.cancel();
		// At Bukkit's 20 ticks per second the first save comes after 3 minutes and later ones
		// every 5 minutes, on a thread off the server's main thread.
		task = Bukkit.getScheduler().runTaskTimerAsynchronously(plugin,
				new DataSaveThread(), 60 * 60 * 1, 20 * 60 * 5);
		if (task == null) {
			return false;
		}
		inited = true;
		return true;
	}
	
	/**
	 * 检测数据库结构
	 * 
	 */
	public boolean confirmVersion() {
		// Reads the stored version, defaulting to -1 when `epic_version` has no row. With an older
		// layout it backs up, drops, recreates and refills the tables, restoring from the backup
		// if the refill fails. A newer layout is refused; an equal one only makes sure the version
		// row exists.
		if (!inited) {
			return false;
		}
		Util_Message.info("正在检测数据库结构......");
		stop = true;
		int ver = -1;
		try (Statement stateMent = conn.createStatement()) {
			ResultSet rs = stateMent.executeQuery("SELECT `version` FROM `epic_version` LIMIT 1");
			if (rs.next()) {
				ver = rs.getInt("version");
			}
		} catch (SQLException e) {
			Util_Message.warn("数据库异常！");
			e.printStackTrace();
			return false;
		}
		if (DBVersion > ver) {
			Util_Message.warn("数据库结构过旧，正在尝试重建数据库......");
			//备份原数据库
			Util_Message.debug("正在备份原始数据库...");
			try (Statement stateMent = conn.createStatement()) {
				if (database.currentType == Type.SQLite) {
					//复制数据库
					File origin = new File(Settings.database_path);
					File backup = new File(plugin.getDataFolder(), "data/epicguild_sqlite.bak");
					Files.copy(origin, backup);
				} else {
					stateMent.execute("DROP TABLE IF EXISTS `epic_player_bak`");
					stateMent.execute("DROP TABLE IF EXISTS `epic_guild_bak`");
					// Swapping the table names makes the backup player table's foreign key point
					// at `epic_guild_bak`, not at the live table about to be dropped.
					stateMent.execute(CREATE_GUILD_TABLE.replace("epic_guild", "epic_guild_bak"));
					stateMent.execute(CREATE_PLAYER_TABLE.replace("epic_player", "epic_player_bak").
							replace("epic_guild", "epic_guild_bak"));
					stateMent.execute("INSERT INTO `epic_guild_bak` SELECT * FROM `epic_guild`");
					stateMent.execute("INSERT INTO `epic_player_bak` SELECT * FROM `epic_player`");
				}
			} catch (SQLException | IOException e) {
				e.printStackTrace();
				Util_Message.warn("备份原始数据库失败！");
				return false;
			}
			Util_Message.info("备份原始数据库成功！");
			Util_Message.debug("正在删除现有数据库...");
			//删除现有数据库
			if (currentType == Type.SQLite) {
				Util_Message.debug("正在关闭数据库连接...");
				// Closes the connection so the SQLite file can be deleted; because stop is still
				// true, the save inside dispose() writes nothing.
				dispose(false);
				Util_Message.debug("数据库连接已关闭！");
				
				File dbfile = new File(Settings.database_path);
				dbfile.delete();
			} else {
				try (Statement stateMent = conn.createStatement()) {
					// The player table is dropped first because its foreign key references the
					// guild table.
					stateMent.execute("DROP TABLE IF EXISTS `epic_player`");
					stateMent.execute("DROP TABLE IF EXISTS `epic_guild`");
				} catch (SQLException e) {
					e.printStackTrace();
					Util_Message.warn("删除现有数据库失败！");
					return false;
				}
			}
			Util_Message.info("删除现有数据库成功！");
			Util_Message.debug("正在创建并初始化新数据库...");
			// Opening a new connection recreates the empty tables with the current layout.
			if (init(currentType)) {
				Util_Message.info("成功创建并初始化新数据库！");
			} else {
				Util_Message.warn("创建并初始化新数据库失败！");
				Util_Message.info("重建数据库失败！");
				return false;
			}
			
			Util_Message.info("正在将服务器中已加载的数据导入到新数据库中...");
					
			// Saving must be allowed again before the in-memory data is written into the new
			// tables.
			stop = false;
			if (!saveDatabaseDB(false)) {
				Util_Message.warn("导入服务器中已加载的数据失败！");
				
				Util_Message.debug("正在还原数据库...");
				//还原
				try (Statement stateMent = conn.createStatement()) {
					if (currentType == Type.SQLite) {
						Util_Message.debug("正在关闭数据库连接...");
						dispose(false);
						stop = false;
						Util_Message.debug("数据库连接已关闭！");
						//复制数据库
						File backup = new File(plugin.getDataFolder(), "data/epicguild_sqlite.bak");
						File origin = new File(Settings.database_path);
						Files.copy(backup, origin);
					} else {
						// Removes the partly filled tables, recreates them empty with initDB(),
						// then copies the backup rows back in, guilds before players so the
						// foreign key finds its guild.
						stateMent.execute("DROP TABLE IF EXISTS `epic_player`");
						stateMent.execute("DROP TABLE IF EXISTS `epic_guild`");
						initDB();
						stateMent.execute("INSERT INTO `epic_guild` SELECT * FROM `epic_guild_bak`");
						stateMent.execute("INSERT INTO `epic_player` SELECT * FROM `epic_player_bak`");
					}
				} catch (SQLException | IOException e) {
					e.printStackTrace();
					Util_Message.warn("还原数据库失败！");
					return false;
				}
				Util_Message.info("还原数据库成功！");
				Util_Message.debug("正在重新初始化数据库...");
				if (init(currentType)) {
					Util_Message.info("成功重新初始化数据库！");
				} else {
					Util_Message.warn("重新初始化数据库失败！");
				}
				// The call still counts as failed after a restore, whether or not the reconnect
				// worked.
				return false;
			}
			
			Util_Message.info("成功导入服务器中已加载的数据！");
			// A rebuilt store gets a version row here unless initDB() has already written one.
			if (!writeDBVersion())
				return false;
			
			Util_Message.info("重建数据库完毕！");
			return true;
		} else {
			// A newer stored layout is refused and stop stays true, so no save will run.
			if (DBVersion < ver) {
				Util_Message.warn("数据库结构过新，为防止出现BUG请换用新版插件！");
				return false;
			}
			if (!writeDBVersion())
				return false;
			stop = false;
			Util_Message.info("数据库结构正常！");
			return true;
		}
	}
	
	/**
	 * `level` must be at least 1, which is why saveDatabaseDB() bumps level 0 to 1 before writing.
	 */
	private static final String CREATE_GUILD_TABLE = "CREATE TABLE IF NOT EXISTS `epic_guild` ("
		+ "`guild_name` VARCHAR(20) NOT NULL, "
		+ "`owner_name` VARCHAR(16) NOT NULL, "
		+ "`level` INT NULL DEFAULT '1', "
		+ "`cash` INT UNSIGNED DEFAULT '0', "
		+ "`create_date` BIGINT NOT NULL, "
		+ "PRIMARY KEY (`guild_name`), "
		+ "CHECK (`level` >= 1)"
		+ ")";
	/**
	 * Each player row points at a guild row; deleting or renaming the guild cascades to its
	 * members.
	 */
	private static final String CREATE_PLAYER_TABLE = "CREATE TABLE IF NOT EXISTS `epic_player` ("
		+ "`name` VARCHAR(16) NOT NULL, "
		+ "`guild` VARCHAR(20) NOT NULL, "
		+ "`grade_in_guild` INT UNSIGNED DEFAULT '0', "
		+ "PRIMARY KEY (`name`), "
		+ "FOREIGN KEY (`guild`) REFERENCES `epic_guild` (`guild_name`) ON DELETE CASCADE ON UPDATE CASCADE"
		+ ")";
	/**
	 * Holds a single version row; writeDBVersion() only inserts when the table is empty.
	 */
	private static final String CREATE_VERSION_TABLE = "CREATE TABLE IF NOT EXISTS `epic_version` ("
		+ "`id` VARCHAR(16) UNIQUE DEFAULT 'dbversion', "
		+ "`version` INT PRIMARY KEY"
		+ ")";
	
	/**
	 * Tables are created in dependency order, guilds before players, since the player table's
	 * foreign key needs the guild table to exist.
	 */
	private boolean initDB() {
		try (Statement stateMent = conn.createStatement()) {
			// On MySQL the database named in Settings is created if missing and selected before
			// the tables are created.
			if (database.currentType == Type.MySQL) {
				stateMent.execute("CREATE DATABASE IF NOT EXISTS " + Settings.database_name);
				stateMent.execute("USE " + Settings.database_name);
			}
			stateMent.execute(CREATE_GUILD_TABLE);
			stateMent.execute(CREATE_PLAYER_TABLE);
			stateMent.execute(CREATE_VERSION_TABLE);
			// Only a fresh install gets its version row here; an existing store is checked by
			// confirmVersion() instead.
			if (database.firstInstall) {
				if (!writeDBVersion())
					return false;
			}
		} catch (SQLException e) {
			Util_Message.warn("数据库异常！");
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Counts the rows in `epic_version` and inserts DBVersion only when there are none. An
	 * existing row is never changed, so the stored version stays as it is.
	 */
	private boolean writeDBVersion() {
		try (Statement stateMent = conn.createStatement()) {
			ResultSet rs = stateMent.executeQuery("SELECT `version` FROM `epic_version`");
			int count = 0;
			// On SQLite the rows are counted by stepping through the cursor; on other types the
			// cursor jumps to the last row and reads its row number.
			if (currentType == Type.SQLite) {
				while (rs.next()) {
					count++;
				}
			} else {
				rs.last();
				count = rs.getRow();
			}
			if (count <= 0)
				stateMent.execute("INSERT INTO `epic_version` (`version`) VALUES ('" + DBVersion + "')");
		} catch (SQLException e) {
			Util_Message.warn("数据库异常！");
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * With forcesave false nothing happens unless the manager is initialised and the plugin is
	 * still enabled. Otherwise it saves once, cancels the timer and closes the connection. Passing
	 * true to saveDatabaseDB leaves stop set, so later saves are skipped.
	 */
	public void dispose(boolean forcesave) {
		if ((!forcesave) && (!inited || !plugin.isEnabled())) {
			return;
		}
		try {
			saveDatabaseDB(true);
			if (task != null)
				task.cancel();
			if (conn != null)
				conn.close();
			database.dispose();
		} catch (SQLException e) {
			return;
		} finally {
			// The fields are cleared even when close() fails, so later calls see no connection.
			conn = null;
			database = null;
		}
	}
	
	/**
	 * Returns null instead of throwing when the statement cannot be prepared.
	 */
	public PreparedStatement createPreparedStatement(String sql) {
		try {
			return conn.prepareStatement(sql);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public int excuteUpdate(EpicSQL sql, Object... args) {
		if (sql.isQuery()) {
			return -1;
		}
		// The statement is closed by try-with-resources once the constant has run it; a null
		// statement falls through to -1.
		try (PreparedStatement psm = this.createPreparedStatement(sql.getSQL())) {
			if (psm != null) {
				return sql.excuteUpdate(psm, args);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return -1;
	}
	public ResultSet excuteQuery(EpicSQL sql, Object... args) {
		if (!sql.isQuery()) {
			return null;
		}
		try {
			PreparedStatement psm = conn.prepareStatement(sql.getSQL());
			// closeOnCompletion ties the statement's life to the returned ResultSet, so closing
			// the ResultSet also closes its statement.
			psm.closeOnCompletion();
			return sql.excuteQuery(psm, args);
		} catch (SQLException e1) {
			e1.printStackTrace();
			return null;
		}
	}
	
	public int excuteUpdate(String sql) {
		try (Statement stateMent = conn.createStatement()) {
			return stateMent.executeUpdate(sql);
		} catch (SQLException e) {
			e.printStackTrace();
			return -1;
		}
	}
	public ResultSet excuteQuery(String sql) {
		try {
			Statement stateMent = conn.createStatement();
			// The statement closes itself once the caller closes the returned ResultSet.
			stateMent.closeOnCompletion();
			return stateMent.executeQuery(sql);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	protected void saveDatabaseYML() {
		Map<String, Guild> guilds = plugin.getGuildManager().getGuildMap();
		for (Guild guild : guilds.values()) {
			saveGuildYML(guild);
		}
	}
	
	/**
	 * Writes to guilds/<name>.yml through the config manager; location keys are written only when
	 * the guild has a location.
	 */
	private void saveGuildYML(Guild guild) {
		String path = "guilds/" + guild.getName() + ".yml";
		YamlConfiguration cfg = plugin.getConfigManager().getConfig(path);
		if (guild.hasLocation()) {
			Location l = guild.getLocation();
			cfg.set("Location.world", l.getWorld().getName());
			cfg.set("Location.x", l.getX());
			cfg.set("Location.y", l.getY());
			cfg.set("Location.z", l.getZ());
		}
		
		// 签到奖励
		cfg.set("SignReward.cash", guild.getSignAwardCash());
		try {
			plugin.getConfigManager().saveConfig(cfg, path);
		} catch (IOException e) {
			Util_Message.messageConsole("保存公会[§b" + guild.getName() + "]§b的信息失败！§e报错如下：§r", false);
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized so the timer thread and direct calls never save at the same time. Rows whose
	 * guild or member is no longer in memory are deleted, and every guild and every member with a
	 * guild is written with REPLACE. If the store has guilds A and B and memory holds B and C, A
	 * is deleted while B and C are replaced. In the finally block stop is set to the argument,
	 * even when the save fails.
	 */
	public synchronized boolean saveDatabaseDB(boolean stop) {
		if (this.stop || !inited) {
			return true;
		}
		Util_Message.messageConsole("正在保存数据......", true);
		// The guild map is copied into a local map, but the Guild objects are not, so the level
		// fix below changes the live guild.
		Map<String, Guild> guilds = new HashMap<>();
		for (Entry<String, Guild> guild : plugin.getGuildManager().getGuildMap().entrySet()) {
			if (guild.getValue().getLevel() == 0)
				guild.getValue().setLevel(1); // the table requires level >= 1
			guilds.put(guild.getKey(), guild.getValue());
		}
		Map<String, GuildMember> members = new HashMap<>();
		for (Entry<String, GuildMember> member : plugin.getGuildMemberManager().getMemberMap().entrySet()) {
			members.put(member.getKey(), member.getValue());
		}
		try {
			// Every statement and ResultSet opened here is closed when the block ends, including
			// after an exception.
			try (ResultSet rsGuild = this.excuteQuery(EpicSQL.QUERY_GUILD);
					ResultSet rsMember = this.excuteQuery(EpicSQL.QUERY_PLAYER);
					PreparedStatement updateGuild = this.createPreparedStatement("REPLACE INTO `epic_guild` (`guild_name`, `owner_name`, `level`, `cash`, `create_date`) VALUES (?, ?, ?, ?, ?)");
					PreparedStatement deleteGuild = this.createPreparedStatement("DELETE FROM `epic_guild` WHERE `guild_name` = ?");
					PreparedStatement updateMember = this.createPreparedStatement("REPLACE INTO `epic_player` (`name`, `guild`, `grade_in_guild`) VALUES (?, ?, ?)");
					PreparedStatement deleteMember = this.createPreparedStatement("DELETE FROM `epic_player` WHERE `name` = ?");) {
				// save guilds
				while (rsGuild.next()) {
					String guildName = rsGuild.getString("guild_name");
					Guild guild = guilds.get(guildName);
					// Only names missing from memory are queued for deletion; guilds still in
					// memory stay in the map and are written below.
					if (guild == null) {
						deleteGuild.setString(1, guildName);
						deleteGuild.addBatch();
						guilds.remove(guildName);
					}
				}
				for (Guild guild : guilds.values()) {
					updateGuild.setString(1, guild.getName());
					updateGuild.setString(2, guild.getOwner());
					updateGuild.setInt(3, guild.getLevel());
					updateGuild.setInt(4, guild.getCash());
					updateGuild.setLong(5, guild.getCreateDate());
					updateGuild.addBatch();
				}
				//save members
				while (rsMember.next()) {
					String playerName = rsMember.getString("name");
					GuildMember member = members.get(playerName);
					// A member that is still loaded but has no guild has its row deleted as well.
					if (member == null || member.getGuild() == null) {
						deleteMember.setString(1, playerName);
						deleteMember.addBatch();
						members.remove(playerName);
					}
				}
				for (GuildMember member : members.values()) {
					// Members without a guild are skipped, so no player row is written with an
					// empty guild.
					if (member.hasGuild()) {
						updateMember.setString(1, member.getPlayerName());
						updateMember.setString(2, member.getGuild().getName());
						updateMember.setInt(3, member.getGradeInGuild());
						updateMember.addBatch();
					}
				}
				// Guild rows are written before member rows so that every player's foreign key
				// finds its guild.
				deleteGuild.executeBatch();
				updateGuild.executeBatch();
				deleteMember.executeBatch();
				updateMember.executeBatch();
				
				// The YAML files are written only after all four batches have run without an
				// SQLException.
				saveDatabaseYML();
				Util_Message.messageConsole("保存数据完毕！", true);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			Util_Message.messageConsole("数据库储存出错!!!", false);
			Util_Message.messageConsole("数据库储存出错!!!", false);
			Util_Message.messageConsole("数据库储存出错!!!", false);
			return false;
		} finally {
			this.stop = stop;
		}
		return true;
	}
	
	/**
	 * Scheduled by init() on Bukkit's repeating async timer; each run is a normal save that leaves
	 * the stop flag cleared.
	 */
	class DataSaveThread implements Runnable {
		@Override
		public void run() {
			saveDatabaseDB(false);
		}
	}
}
