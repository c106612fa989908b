// Stand-in for the MCStats Metrics class that plugins carry: its server is gone, so it sends nothing.
package com.sydarex.epicguild.mcstats;

import java.io.IOException;

import org.bukkit.plugin.Plugin;

public class Metrics
{
	public Metrics(Plugin plugin) throws IOException
	{
	}

	public boolean start()
	{
		return true;
	}
}
