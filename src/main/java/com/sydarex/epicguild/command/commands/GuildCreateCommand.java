/*
 * Creates a guild named by the single argument, charging a configured amount of cash and, when
 * configured, consuming an item. reload loads the name-length limit, item and cash from the plugin
 * config and must run before excute, or the fields keep their defaults. Cash is withdrawn first
 * and refunded on each later failure, so the balance only stays reduced when creation succeeds.
 */
package com.sydarex.epicguild.command.commands;

import com.sydarex.epicguild.EpicGuild;
import com.sydarex.epicguild.command.BaseGuildCommand;
import com.sydarex.epicguild.config.Messages;
import com.sydarex.epicguild.event.GuildCreateEvent;
import com.sydarex.epicguild.guild.member.GuildMember;
import com.sydarex.epicguild.util.Util_Message;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class GuildCreateCommand extends BaseGuildCommand {

	/**
	 * A null value means no item is required to create a guild.
	 */
	private ItemStack needItem;
	private int needCash;
	private int maxGuildNameLength;

	public GuildCreateCommand( EpicGuild plugin ) {
		super( plugin, "create", "create [公会名]", "创建公会", new String[] { "create" } );
	}

	@Override
	public boolean reload() {

		// 创建公会名称最大长度
		maxGuildNameLength = plugin.getConfigManager().getPluginConfig().getInt( "MaxGuildNameLength", 10 );

		// A limit below 1 falls back to 10 with a warning instead of failing the reload.
		if( maxGuildNameLength < 1 ) {

			maxGuildNameLength = 10;
			Util_Message.warn( "公会名字最大长度的配置小于1，已自动重设为10！" );
		}

		// 加载创建公会所需物品、金钱
		if( loadNeedItem() && loadNeedCash() ) {
			return true;
		}

		return false;
	}

	private boolean loadNeedItem() {
		FileConfiguration cfg = plugin.getConfigManager().getPluginConfig();
		// 加载所需物品
		String key = cfg.getString( "CreateGuildItem" );
		// A missing or empty key means no item is required.
		if( key == null || key.length() == 0 ) {
			needItem = null;
			return true;
		}

		needItem = plugin.getItemManager().resolveItem( key, null );

		if( needItem != null ) {

			Util_Message.debug( "已加载创建公会所需物品：" + needItem.getItemMeta().getDisplayName() );
			return true;
		}

		Util_Message.warn( "加载创建公会所需物品：" + key + " 失败！" );
		return false;
	}

	private boolean loadNeedCash() {

		// This local shadows the field, which is assigned only after validation; a negative value
		// leaves the previous needCash. An absent key reads as 0, so creation is free.
		int needCash = plugin.getConfigManager().getPluginConfig().getInt( "CreateGuildCash" );

		if( needCash < 0 ) {
			Util_Message.warn( "创建公会所需金钱小于0！" );
			return false;
		}

		this.needCash = needCash;

		return true;
	}

	@Override
	public boolean excute( Player p, String args[] ) {
		if( args.length != 2 ) {
			return false;
		}

		// 公会名字
		String guildName = args[ 1 ];
		// 公会名字大于配置长度
		if( guildName.length() > maxGuildNameLength ) {
			Util_Message.messagePlayer( p, "对不起，公会名字最大长度为" + maxGuildNameLength + "！", false );
			return true;
		}

		// Money is taken before the item check and the create call; both failure paths below
		// deposit the same amount back.
		if( !plugin.getEconomyManager().withdrawPlayer( p, needCash ) ) {
			Util_Message.messagePlayer( p, "创建公会失败！", true );
			return true;
		}

		GuildMember owner = getMember( p );

		// 检测所需道具
		if( needItem != null && !p.getInventory().contains( needItem ) ) {

			Util_Message.messagePlayerSimple( p, Messages.fail_not_need_item, false, needItem.getItemMeta().getDisplayName() );
			plugin.getEconomyManager().depositPlayer( p, needCash );

			return true;
		}

		if( playerCreateGuild( owner, guildName ) ) {
			if( needItem != null ) {
				// The item is removed only after the guild was created, so a failed creation never
				// consumes it.
				p.getInventory().removeItem( needItem );
			}

			Util_Message.messagePlayerSimple( p, Messages.create_guild, true, guildName );
			// 触发创建工会事件
			GuildCreateEvent cevent = new GuildCreateEvent( guildManager.getGuild( guildName ) );

			// The event's guild is looked up by name, which relies on playerCreateGuild having
			// registered it.
			super.callEvent( cevent );

		} else {
			plugin.getEconomyManager().depositPlayer( p, needCash );
			Util_Message.messagePlayer( p, "创建公会失败！", true );
		}

		return true;
	}
}
