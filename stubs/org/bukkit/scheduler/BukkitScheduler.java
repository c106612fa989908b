// Stand-in for Bukkit's BukkitScheduler: runs repeating tasks at 20 ticks a second on a daemon timer.
package org.bukkit.scheduler;

import java.util.List;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler
{
	private final Timer timer = new Timer("Scheduler", true);
	private final List<BukkitTask> tasks = new CopyOnWriteArrayList<BukkitTask>();

	public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period)
	{
		BukkitTask bukkitTask = new BukkitTask(plugin, task);
		tasks.add(bukkitTask);
		// A zero period makes Timer throw, whereas Bukkit runs it every tick.
		timer.scheduleAtFixedRate(bukkitTask, delay * 50, period * 50);
		return bukkitTask;
	}

	public void cancelTasks(Plugin plugin)
	{
		for (BukkitTask task : tasks)
		{
			if (task.getOwner() == plugin)
			{
				task.cancel();
				tasks.remove(task);
			}
		}
	}
}
