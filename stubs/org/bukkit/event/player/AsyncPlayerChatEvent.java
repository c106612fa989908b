// Stand-in for Bukkit's AsyncPlayerChatEvent: a chat line, its format and who will see it.
package org.bukkit.event.player;

import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class AsyncPlayerChatEvent extends Event
{
	private static final HandlerList handlers = new HandlerList();

	private final Player player;
	private final String message;
	private final Set<Player> recipients;
	private String format = "<%1$s> %2$s";

	public AsyncPlayerChatEvent(Player player, String message, Set<Player> recipients)
	{
		this.player = player;
		this.message = message;
		this.recipients = recipients;
	}

	public Player getPlayer()
	{
		return player;
	}

	public String getMessage()
	{
		return message;
	}

	public Set<Player> getRecipients()
	{
		return recipients;
	}

	public String getFormat()
	{
		return format;
	}

	/**
	 * Stores the format unchecked, whereas Bukkit test-formats it and throws on an invalid format
	 * string.
	 */
	public void setFormat(String format)
	{
		this.format = format;
	}

	@Override
	public HandlerList getHandlers()
	{
		return handlers;
	}

	public static HandlerList getHandlerList()
	{
		return handlers;
	}
}
