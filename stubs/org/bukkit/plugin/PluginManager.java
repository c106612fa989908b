// Stand-in for Bukkit's PluginManager: the plugins by name, and the events their listeners take.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;

public class PluginManager
{
	private final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();

	public void addPlugin(Plugin plugin)
	{
		plugins.put(plugin.getName(), plugin);
	}

	public Plugin getPlugin(String name)
	{
		return plugins.get(name);
	}

	public boolean isPluginEnabled(String name)
	{
		Plugin plugin = plugins.get(name);
		return plugin != null && plugin.isEnabled();
	}

	/** Files each @EventHandler method under the HandlerList of the event it takes. */
	public void registerEvents(Listener listener, Plugin plugin)
	{
		// Only public methods are scanned, so a non-public @EventHandler method is skipped, unlike
		// Bukkit, which also takes declared ones.
		for (Method method : listener.getClass().getMethods())
		{
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1)
			{
				try
				{
					HandlerList list = (HandlerList) method.getParameterTypes()[0].getMethod("getHandlerList").invoke(null);
					list.register(plugin, listener, method);
				}
				catch (ReflectiveOperationException e)
				{
					throw new IllegalArgumentException("No HandlerList for " + method, e);
				}
			}
		}
	}

	public void callEvent(Event event)
	{
		event.getHandlers().call(event);
	}
}
