// Stand-in for Bukkit's BukkitTask: a repeating task of a plugin; cancel() stops it.
package org.bukkit.scheduler;

import java.util.TimerTask;

import org.bukkit.plugin.Plugin;

public class BukkitTask extends TimerTask
{
	private final Plugin owner;
	private final Runnable task;

	public BukkitTask(Plugin owner, Runnable task)
	{
		this.owner = owner;
		this.task = task;
	}

	public Plugin getOwner()
	{
		return owner;
	}

	@Override
	public void run()
	{
		task.run();
	}
}
