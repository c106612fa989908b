// Stand-in for Bukkit's ConsoleCommandSender: prints what it receives on the running server's console.
package org.bukkit.command;

import org.bukkit.Bukkit;

public class ConsoleCommandSender implements CommandSender
{
	@Override
	public void sendMessage(String message)
	{
		Bukkit.getServer().print(getName(), message);
	}

	@Override
	public String getName()
	{
		return "CONSOLE";
	}
}
