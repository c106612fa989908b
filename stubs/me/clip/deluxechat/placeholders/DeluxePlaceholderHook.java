// Stand-in for DeluxeChat's DeluxePlaceholderHook: answers a placeholder for a player.
package me.clip.deluxechat.placeholders;

import org.bukkit.entity.Player;

public abstract class DeluxePlaceholderHook
{
	public abstract String onPlaceholderRequest(Player player, String identifier);
}
