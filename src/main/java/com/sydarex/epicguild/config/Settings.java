/*
 * Holds plugin-wide settings as mutable statics: a debug flag and the database type and connection
 * values.
 */
package com.sydarex.epicguild.config;

import com.sydarex.epicguild.sql.Database;

/**
 * 插件相关设置，Setting
 */
public abstract class Settings {
	
	public static boolean		debug;
	public static Database.Type	database_type;
	public static String		database_user,
								database_password,
								database_host,
								database_name,
								database_path;
	
}
