// Stand-in for DeluxeChat's PlaceholderHandler: keeps the hook of each plugin.
package me.clip.deluxechat.placeholders;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.plugin.Plugin;

public class PlaceholderHandler
{
	private static final Map<String, DeluxePlaceholderHook> hooks = new ConcurrentHashMap<String, DeluxePlaceholderHook>();

	public static boolean registerPlaceholderHook(Plugin plugin, DeluxePlaceholderHook hook)
	{
		hooks.put(plugin.getName(), hook);
		return true;
	}

	public static DeluxePlaceholderHook getPlaceholderHook(String pluginName)
	{
		return hooks.get(pluginName);
	}
}
