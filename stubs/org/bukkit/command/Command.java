// Stand-in for Bukkit's Command (and PluginCommand): a command of plugin.yml, with its aliases and executor.
package org.bukkit.command;

import java.util.List;

public class Command
{
	private final String name;
	private final List<String> aliases;
	private CommandExecutor executor;

	public Command(String name, List<String> aliases)
	{
		this.name = name;
		this.aliases = aliases;
	}

	public String getName()
	{
		return name;
	}

	public List<String> getAliases()
	{
		return aliases;
	}

	public void setExecutor(CommandExecutor executor)
	{
		this.executor = executor;
	}

	/**
	 * A false result sends nothing here; Bukkit's PluginCommand then sends the usage, if
	 * plugin.yml gives one.
	 */
	public boolean execute(CommandSender sender, String label, String[] args)
	{
		return executor != null && executor.onCommand(sender, this, label, args);
	}
}
