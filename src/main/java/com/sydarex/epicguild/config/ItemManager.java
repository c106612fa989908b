/*
 * Builds item stacks from the top-level sections of items.yml, caches them by key, and turns item
 * references into stacks, including references to items from the RPG_Items and MoreItems plugins.
 * The constructor calls reload, which first checks the two plugins and then rebuilds the cache.
 * The check uses reflection through each plugin's own class loader and leaves a flag true only if
 * the plugin is enabled and the expected classes and methods are found. The resolve methods read
 * those flags before calling the plugin classes directly. Failures go to the given player, or to
 * the console warning when there is none.
 */
package com.sydarex.epicguild.config;

import com.sydarex.epicguild.AbstractManager;
import com.sydarex.epicguild.EpicGuild;
import com.sydarex.epicguild.util.Util_Message;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import think.rpgitems.item.RPGItem;

public class ItemManager extends AbstractManager {

	private EpicGuild plugin;

	/**
	 * Maps each config key to a prebuilt stack. getItem hands back the cached instance itself, not
	 * a copy.
	 */
	private Map<String, ItemStack> items = new HashMap<String, ItemStack>();

	/**
	 * Both flags stay false until checkDepends runs. A flag is cleared again whenever the
	 * reflection check for its plugin throws.
	 */
	private boolean rpgitemEnable = false;
	private boolean moreItemsEnable = false;

	public ItemManager(EpicGuild plugin) {
		this.plugin = plugin;
		reload();
	}

	@Override
	public boolean reload() {
		checkDepends();
		loadItems();
		return true;
	}

	private void checkDepends() {
		/**
		 * 尝试加载RPG_Items插件
		 */
		rpgitemEnable = Bukkit.getPluginManager().isPluginEnabled("RPG_Items");
		moreItemsEnable = Bukkit.getPluginManager().isPluginEnabled("MoreItems");
		if (rpgitemEnable) {
			try {
				// Loads the class through the plugin's own class loader, so the check sees the
				// classes that plugin actually ships.
				Method[] methods = Bukkit.getPluginManager().getPlugin("RPG_Items").getClass().getClassLoader()
						.loadClass("think.rpgitems.item.RPGItem").getDeclaredMethods();
				boolean support = false;
				for (Method m : methods) {
					if ("toItemStack".equals(m.getName())) {
						// Either overload is enough, because resolveRPGItems tries toItemStack()
						// first and falls back to toItemStack(String).
						if (m.getParameterTypes().length == 0) {
							support = true;
							break;
						}
						if (m.getParameterTypes().length == 1 && m.getParameterTypes()[0] == String.class) {
							support = true;
							break;
						}
					}
				}
				if (!support) {
					// The bare exception only sends control to the outer catch, which warns and
					// disables the integration.
					throw new RuntimeException();
				}
				ClassLoader classloader = Bukkit.getPluginManager().getPlugin("RPG_Items").getClass().getClassLoader();
				// The name lookup may live in either of two classes. If both lookups throw, the
				// outer catch disables RPG_Items support.
				try{
					classloader.loadClass("think.rpgitems.item.ItemManager").getDeclaredMethod("getItemByName", String.class);
				}
				catch (Exception e){
					classloader.loadClass("think.rpgitems.api.RPGItems").getDeclaredMethod("getRPGItemByName", String.class);
				}
			} catch (Exception e) {
				Util_Message.warn("您当前使用的RPGItems的版本暂不被支持,请联系作者并提供您的RPGItems插件！");
				rpgitemEnable = false;
			}
		}

		/**
		 * 尝试加载MoreItems插件
		 */
		if (moreItemsEnable) {
			try {
				Class<?> clazz = Bukkit.getPluginManager().getPlugin("MoreItems").getClass().getClassLoader()
						.loadClass("me.khave.moreitems.Managers.ItemManage.ItemManager");
				// These are the constructor and methods that resolveMoreItems calls.
				clazz.getDeclaredConstructor(String.class);
				clazz.getDeclaredMethod("exists");
				clazz.getDeclaredMethod("setupItem");
				clazz.getDeclaredMethod("getItemStack");
			} catch (Exception e) {
				Util_Message.warn("您当前使用的MoreItems的版本暂不被支持,请联系作者并提供您的MoreItems插件！");
				moreItemsEnable = false;
			}
		}
	}

	@SuppressWarnings("deprecation")
	public void loadItems() {
		YamlConfiguration cfg = plugin.getConfigManager().getConfig("items.yml");
		Set<String> keys = cfg.getKeys(false);
		// Clearing first means keys removed from the file do not survive a reload.
		items.clear();
		for (String key : keys) {
			ItemStack item = loadItem(cfg.getConfigurationSection(key));
			if (item != null) {
				items.put(key, item);
			} else {
				// A rejected key is left out of the cache, so later resolveItem calls for it
				// report it as undefined.
				Util_Message.warn("物品配置项：" + key + "未设置有效ID，不予加载！");
			}
		}
	}

	private ItemStack loadItem(ConfigurationSection section) {
		// A missing Id reads as 0. An id that maps to no Material makes the entry be skipped.
		Material material = Material.getMaterial(section.getInt("Id"));
		if (material == null) {
			return null;
		}
		ItemStack item = new ItemStack(material);
		String name = section.getString("Name");
		List<String> lore = section.getStringList("Lore");
		ItemMeta meta = item.getItemMeta();
		// With neither name nor lore set, the display name becomes "§r" plus the material's enum
		// name, and the lore is set to an empty list.
		if (name == null && lore.isEmpty()) {
			meta.setDisplayName("§r" + item.getType().name());
			meta.setLore(lore);
		} else {
			if (name != null) {
				meta.setDisplayName(ConfigManager.replaceColor(name));
			}
			if (!lore.isEmpty()) {
				for (int i = 0; i < lore.size(); i++) {
					// Colour codes are replaced in place in the list returned by getStringList.
					lore.set(i, ConfigManager.replaceColor(lore.get(i)));
				}
				meta.setLore(lore);
			}
		}
		item.setItemMeta(meta);
		// Amount defaults to 1 when it is absent.
		item.setAmount(section.getInt("Amount", 1));
		return item;
	}

	public ItemStack getItem(String key) {
		return items.get(key);
	}

	/**
	 * Prefix matching is case-sensitive. For example, "RPGItem: Sword" gives substring(8) = "
	 * Sword", which trims to "Sword". "MoreItems:" is 10 characters long. Any other string is
	 * treated as an items.yml key.
	 */
	public ItemStack resolveItem(String itemConfig, Player p) {
		if (itemConfig.startsWith("RPGItem:")) {
			return resolveRPGItems(itemConfig.substring(8).trim(), p);
		} else if (itemConfig.startsWith("MoreItems:")) {
			return resolveMoreItems(itemConfig.substring(10).trim(), p);
		} else {
			ItemStack item = getItem(itemConfig);
			if (item != null) {
				return item;
			} else {
				sendFailureMessage("物品配置项：" + itemConfig + " 未在item.yml定义！", p);
				return null;
			}
		}
	}

	private ItemStack resolveRPGItems(String key, Player p) {
		// 如果RPGItem没开启,报错!
		if (!rpgitemEnable) {
			sendFailureMessage("RPGItems插件未加载(或不支持)，物品配置项：RPGItem:" + key + " 无效！", p);
			return null;
		} else {
			RPGItem rpg = think.rpgitems.item.ItemManager.getItemByName(key);
			if (rpg == null) {
				sendFailureMessage("RPGItems插件所属物品" + key + "未定义，物品配置项：RPGItem:" + key + " 无效！", p);
				return null;
			} else {
				ItemStack item = null;
				try {
					item = rpg.toItemStack();
				} catch (Exception e) {
					// If the no-argument call throws, the locale-taking overload is tried with
					// "zh_CN".
					item = rpg.toItemStack("zh_CN");
				}
				return item;
			}
		}
	}

	private ItemStack resolveMoreItems(String key, Player p) {
		// 如果MoreItems没开启,报错!
		if (!moreItemsEnable) {
			sendFailureMessage("MoreItems插件未加载(或不支持)，物品配置项：MoreItems:" + key + " 无效！", p);
			return null;
		} else {
			// A fresh MoreItems manager is built for each call. Its existence is checked, then
			// setupItem runs before getItemStack is read.
			me.khave.moreitems.Managers.ItemManage.ItemManager moreItem = new me.khave.moreitems.Managers.ItemManage.ItemManager(
					key);
			if (!moreItem.exists()) {
				sendFailureMessage("MoreItems插件所属物品" + key + "未定义，物品配置项：MoreItems:" + key + " 无效！", p);
				return null;
			} else {
				moreItem.setupItem();
				return moreItem.getItemStack();
			}
		}

	}

	/**
	 * A null player means there is no one to tell in game, so the message is logged as a warning
	 * instead.
	 */
	private void sendFailureMessage(String msg, Player p) {
		if (p != null) {
			Util_Message.messagePlayer(p, msg, false);
		} else {
			Util_Message.warn(msg);
		}
	}

}
