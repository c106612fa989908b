/*
 * Gives the calling player an item resolved by key through the item manager. The console variant
 * only replies that the command is for players.
 */
package com.sydarex.epicguild.command.commands;

import com.sydarex.epicguild.EpicGuild;
import com.sydarex.epicguild.command.BaseAdminCommand;
import com.sydarex.epicguild.util.Util_Message;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class AdminGetItemCommand extends BaseAdminCommand{

	public AdminGetItemCommand(EpicGuild plugin) {
		super(plugin, "getitem", "getitem [物品key]", "获取items.yml中定义的物品");
	}

	@Override
	public boolean excute(Player player, String[] args) {
		if(!super.checkArgsLength(args, 2)) {
			return false;
		}
		// Keys containing a colon are refused before lookup, so only plain keys reach resolveItem.
		if(args[1].contains(":")) {
			Util_Message.messagePlayer(player, "请输入正确的物品key", false);
			return true;
		}
		ItemStack item = plugin.getItemManager().resolveItem(args[1], player);
		// A null item from resolveItem means nothing could be built for that key, so the player
		// gets a failure message instead of an item.
		if(item != null) {
			player.getInventory().addItem(item);
		}else {
			Util_Message.messagePlayer(player, "获取物品失败！", false);
		}
		return true;
	}

	@Override
	public boolean excute(ConsoleCommandSender console, String[] args) {
		Util_Message.messageCommandSender(console, "该命令只能由玩家使用！", false);
		return true;
	}


}
