// Stand-in for Bukkit's PluginDescriptionFile: what a plugin.yml says.
package org.bukkit.plugin;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PluginDescriptionFile
{
	private final Map<String, Object> yml;

	public PluginDescriptionFile(Map<String, Object> yml)
	{
		this.yml = yml;
	}

	public PluginDescriptionFile(String name, String version)
	{
		this(new HashMap<String, Object>());
		yml.put("name", name);
		yml.put("version", version);
	}

	public String getName()
	{
		// An absent name gives the string "null", whereas Bukkit rejects a plugin.yml that has no
		// name.
		return String.valueOf(yml.get("name"));
	}

	public String getVersion()
	{
		return String.valueOf(yml.get("version"));
	}

	public String getMain()
	{
		return String.valueOf(yml.get("main"));
	}

	@SuppressWarnings("unchecked")
	public <T> T get(String key, T def)
	{
		Object value = yml.get(key);
		return value != null ? (T) value : def;
	}

	public List<String> getSoftDepend()
	{
		return get("softdepend", Collections.<String>emptyList());
	}

	public Map<String, Map<String, Object>> getCommands()
	{
		return get("commands", Collections.<String, Map<String, Object>>emptyMap());
	}

	public Map<String, Map<String, Object>> getPermissions()
	{
		return get("permissions", Collections.<String, Map<String, Object>>emptyMap());
	}
}
