// Stand-in for Bukkit's ItemMeta: an item's display name and lore.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ItemMeta implements Cloneable
{
	private String displayName;
	private List<String> lore = new ArrayList<String>();

	public String getDisplayName()
	{
		return displayName;
	}

	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}

	/**
	 * A null list throws here, whereas Bukkit's setLore takes null to clear the lore.
	 */
	public void setLore(List<String> lore)
	{
		this.lore = new ArrayList<String>(lore);
	}

	@Override
	public ItemMeta clone()
	{
		ItemMeta meta = new ItemMeta();
		meta.displayName = displayName;
		meta.lore = new ArrayList<String>(lore);
		return meta;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof ItemMeta && Objects.equals(displayName, ((ItemMeta) o).displayName)
				&& lore.equals(((ItemMeta) o).lore);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(displayName, lore);
	}
}
