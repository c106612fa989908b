// Stand-in for Bukkit's Inventory: a row of slots, each empty (null) or holding one stack.
package org.bukkit.inventory;

import java.util.HashMap;

public class Inventory
{
	private final ItemStack[] slots;

	public Inventory(int size)
	{
		slots = new ItemStack[size];
	}

	public int getSize()
	{
		return slots.length;
	}

	public ItemStack[] getContents()
	{
		return slots.clone();
	}

	/** Puts each item into the first empty slot; returns those that found none, by their index. */
	public HashMap<Integer, ItemStack> addItem(ItemStack... items)
	{
		HashMap<Integer, ItemStack> left = new HashMap<Integer, ItemStack>();
		for (int i = 0; i < items.length; i++)
		{
			// Only empty slots are tried; Bukkit first tops up stacks of the same item.
			int slot = 0;
			while (slot < slots.length && slots[slot] != null)
			{
				slot++;
			}
			if (slot < slots.length)
			{
				slots[slot] = items[i].clone();
			}
			else
			{
				left.put(i, items[i]);
			}
		}
		return left;
	}

	public boolean contains(ItemStack item)
	{
		for (ItemStack slot : slots)
		{
			if (item.equals(slot))
			{
				return true;
			}
		}
		return false;
	}

	/** Takes the item's amount away from the stacks of its type and meta, first slot first. */
	public void removeItem(ItemStack item)
	{
		int left = item.getAmount();
		for (int i = 0; i < slots.length && left > 0; i++)
		{
			if (slots[i] != null && slots[i].getType() == item.getType() && slots[i].getItemMeta().equals(item.getItemMeta()))
			{
				int taken = Math.min(left, slots[i].getAmount());
				left -= taken;
				slots[i].setAmount(slots[i].getAmount() - taken);
				if (slots[i].getAmount() == 0)
				{
					slots[i] = null;
				}
			}
		}
	}

	public void remove(ItemStack item)
	{
		for (int i = 0; i < slots.length; i++)
		{
			if (item.equals(slots[i]))
			{
				slots[i] = null;
			}
		}
	}
}
