// Stand-in for Bukkit's FileConfiguration: a configuration that is kept in a file.
package org.bukkit.configuration.file;

import java.util.LinkedHashMap;

import org.bukkit.configuration.ConfigurationSection;

public class FileConfiguration extends ConfigurationSection
{
	public FileConfiguration()
	{
		super(new LinkedHashMap<String, Object>());
	}
}
