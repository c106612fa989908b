// Stand-in for Bukkit's static entry point: hands on to the one running stand-in server.
package org.bukkit;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit
{
	private static Server server;

	/**
	 * Replaces any earlier server, whereas Bukkit's public setServer throws once a server is
	 * already set.
	 */
	static void setServer(Server s)
	{
		server = s;
	}

	public static Server getServer()
	{
		return server;
	}

	public static ConsoleCommandSender getConsoleSender()
	{
		return server.getConsoleSender();
	}

	public static PluginManager getPluginManager()
	{
		return server.getPluginManager();
	}

	public static BukkitScheduler getScheduler()
	{
		return server.getScheduler();
	}

	public static World getWorld(String name)
	{
		return server.getWorld(name);
	}

	public static Player getPlayerExact(String name)
	{
		return server.getPlayerExact(name);
	}

	public static OfflinePlayer getOfflinePlayer(String name)
	{
		return server.getOfflinePlayer(name);
	}
}
