// Stand-in for Bukkit's Plugin: a named, versioned plugin that is enabled or not. The stand-in server
// uses it as it is for the plugins that EpicGuild hooks into (Vault, DeluxeChat, RPG_Items, MoreItems).
package org.bukkit.plugin;

public class Plugin
{
	protected PluginDescriptionFile description;
	private boolean enabled;

	public Plugin()
	{
	}

	public Plugin(PluginDescriptionFile description)
	{
		this.description = description;
	}

	public String getName()
	{
		return description.getName();
	}

	public PluginDescriptionFile getDescription()
	{
		return description;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		if (this.enabled != enabled)
		{
			this.enabled = enabled;
			if (enabled)
			{
				onEnable();
			}
			else
			{
				onDisable();
			}
		}
	}

	public void onEnable()
	{
	}

	public void onDisable()
	{
	}
}
