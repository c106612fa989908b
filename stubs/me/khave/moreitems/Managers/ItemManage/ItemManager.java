// Stand-in for MoreItems' ItemManager: one item by name, of those defined on the stand-in server's console.
package me.khave.moreitems.Managers.ItemManage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemManager
{
	private static final Map<String, Material> items = new ConcurrentHashMap<String, Material>();

	private final String name;
	private ItemStack itemStack;

	public ItemManager(String name)
	{
		this.name = name;
	}

	public static void define(String name, Material material)
	{
		items.put(name, material);
	}

	public boolean exists()
	{
		return items.containsKey(name);
	}

	public void setupItem()
	{
		itemStack = new ItemStack(items.get(name));
		ItemMeta meta = itemStack.getItemMeta();
		meta.setDisplayName(name);
		itemStack.setItemMeta(meta);
	}

	public ItemStack getItemStack()
	{
		return itemStack;
	}
}
