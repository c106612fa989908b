// Stand-in for Bukkit's ItemStack: a type, an amount and its meta; equal when all three are.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable
{
	private final Material type;
	private int amount = 1;
	private ItemMeta meta = new ItemMeta();

	public ItemStack(Material type)
	{
		this.type = type;
	}

	public Material getType()
	{
		return type;
	}

	public int getAmount()
	{
		return amount;
	}

	public void setAmount(int amount)
	{
		this.amount = amount;
	}

	/**
	 * Returns a copy even for air, where Bukkit's ItemStack returns null.
	 */
	public ItemMeta getItemMeta()
	{
		return meta.clone();
	}

	public boolean setItemMeta(ItemMeta meta)
	{
		this.meta = meta.clone();
		return true;
	}

	@Override
	public ItemStack clone()
	{
		ItemStack item = new ItemStack(type);
		item.amount = amount;
		item.meta = meta.clone();
		return item;
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof ItemStack))
		{
			return false;
		}
		ItemStack other = (ItemStack) o;
		return type == other.type && amount == other.amount && meta.equals(other.meta);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(type, amount, meta);
	}

	@Override
	public String toString()
	{
		return (meta.getDisplayName() != null ? meta.getDisplayName() : type.name()) + " x" + amount;
	}
}
