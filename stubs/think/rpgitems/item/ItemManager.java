// Stand-in for RPG Items' ItemManager: the items defined on the stand-in server's console, by name.
package think.rpgitems.item;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ItemManager
{
	private static final Map<String, RPGItem> items = new ConcurrentHashMap<String, RPGItem>();

	public static RPGItem getItemByName(String name)
	{
		return items.get(name);
	}

	public static void addItem(String name, RPGItem item)
	{
		items.put(name, item);
	}
}
