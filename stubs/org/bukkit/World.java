// Stand-in for Bukkit's World: the stand-in server has one, named "world".
package org.bukkit;

/**
 * Bukkit's World is an interface, not a class.
 */
public class World
{
	private final String name;

	public World(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
