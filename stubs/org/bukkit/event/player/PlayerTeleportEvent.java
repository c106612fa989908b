// Stand-in for Bukkit's PlayerTeleportEvent: only the causes a plugin names when it teleports a player.
package org.bukkit.event.player;

public class PlayerTeleportEvent
{
	public enum TeleportCause
	{
		PLUGIN
	}
}
