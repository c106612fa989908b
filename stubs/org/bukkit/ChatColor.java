// Stand-in for Bukkit's ChatColor: each one is its "§" code.
package org.bukkit;

public enum ChatColor
{
	DARK_GREEN('2'), DARK_AQUA('3'), RED('c'), DARK_PURPLE('5'), GOLD('6'), GREEN('a'), AQUA('b'), LIGHT_PURPLE('d'),
	YELLOW('e'), BOLD('l'), ITALIC('o'), RESET('r');

	private final char code;

	ChatColor(char code)
	{
		this.code = code;
	}

	@Override
	public String toString()
	{
		return "§" + code;
	}
}
