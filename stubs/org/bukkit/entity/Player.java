// Stand-in for Bukkit's Player: one per name on the stand-in server; online from join until quit.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.Inventory;

public class Player implements Entity, CommandSender, OfflinePlayer
{
	private final String name;
	private final Inventory inventory = new Inventory(36);
	private Location location;
	private boolean online, playedBefore, op;

	public Player(String name)
	{
		this.name = name;
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public void sendMessage(String message)
	{
		Bukkit.getServer().print(name, message);
	}

	public boolean hasPermission(String node)
	{
		return op || Bukkit.getServer().isDefaultPermission(node);
	}

	public boolean isOp()
	{
		return op;
	}

	public void setOp(boolean op)
	{
		this.op = op;
	}

	@Override
	public boolean isOnline()
	{
		return online;
	}

	public void setOnline(boolean online)
	{
		this.online = online;
		playedBefore |= online;
	}

	@Override
	public boolean hasPlayedBefore()
	{
		return playedBefore;
	}

	public Inventory getInventory()
	{
		return inventory;
	}

	public Location getLocation()
	{
		return location;
	}

	/**
	 * Sets the location and returns true without firing a PlayerTeleportEvent, which Bukkit fires
	 * and lets listeners cancel.
	 */
	public boolean teleport(Location location, PlayerTeleportEvent.TeleportCause cause)
	{
		this.location = location;
		return true;
	}
}
