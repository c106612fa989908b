// Stand-in for Bukkit's HandlerList: the listener methods filed under one event class.
package org.bukkit.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.plugin.Plugin;

public class HandlerList
{
	private static final List<HandlerList> allLists = new CopyOnWriteArrayList<HandlerList>();

	private final List<Object[]> handlers = new CopyOnWriteArrayList<Object[]>();

	public HandlerList()
	{
		allLists.add(this);
	}

	public void register(Plugin plugin, Listener listener, Method method)
	{
		handlers.add(new Object[] { plugin, listener, method });
	}

	/**
	 * Handlers run in the order they were registered, whereas Bukkit sorts them by EventPriority.
	 */
	public void call(Event event)
	{
		for (Object[] handler : handlers)
		{
			try
			{
				((Method) handler[2]).invoke(handler[1], event);
			}
			catch (IllegalAccessException | InvocationTargetException e)
			{
				System.err.println("Could not pass event " + event.getClass().getSimpleName() + " to " + ((Plugin) handler[0]).getName());
				e.printStackTrace();
			}
		}
	}

	public static void unregisterAll(Plugin plugin)
	{
		for (HandlerList list : allLists)
		{
			for (Object[] handler : list.handlers)
			{
				if (handler[0] == plugin)
				{
					list.handlers.remove(handler);
				}
			}
		}
	}
}
