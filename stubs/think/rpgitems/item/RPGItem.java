// Stand-in for RPG Items' RPGItem: a named item of a material.
package think.rpgitems.item;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class RPGItem
{
	private final String name;
	private final Material material;

	public RPGItem(String name, Material material)
	{
		this.name = name;
		this.material = material;
	}

	public ItemStack toItemStack()
	{
		ItemStack item = new ItemStack(material);
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(name);
		item.setItemMeta(meta);
		return item;
	}

	public ItemStack toItemStack(String locale)
	{
		return toItemStack();
	}
}
