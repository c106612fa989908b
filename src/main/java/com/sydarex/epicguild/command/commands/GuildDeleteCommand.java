/*
 * Disbands a guild in two steps. The first call by a member with the Guild_Delete permission
 * builds a GuildDeleteEvent holding the executer and reason, and parks it per player. A later call
 * with "confirm" deletes the guild and fires that stored event, while "cancel" discards it. Any
 * other input leaves the pending event in place and repeats the prompt.
 */
package com.sydarex.epicguild.command.commands;

import com.sydarex.epicguild.EpicGuild;
import com.sydarex.epicguild.action.ActionType;
import com.sydarex.epicguild.command.BaseGuildCommand;
import com.sydarex.epicguild.config.Messages;
import com.sydarex.epicguild.event.GuildDeleteEvent;
import com.sydarex.epicguild.guild.member.GuildMember;
import com.sydarex.epicguild.util.Util_Message;

import java.util.Map;
import java.util.WeakHashMap;

import org.bukkit.entity.Player;

public class GuildDeleteCommand extends BaseGuildCommand {

	/**
	 * Pending events are keyed weakly by Player, so an entry can vanish once the Player object is
	 * no longer strongly referenced elsewhere.
	 */
	private Map<Player, GuildDeleteEvent> deleteChace = new WeakHashMap<Player, GuildDeleteEvent>();

	public GuildDeleteCommand( EpicGuild plugin ) {
		super( plugin, "delete", "delete <解散原因>", "解散公会" );
	}

	@Override
	public boolean excute( Player p, String[] args ) {
		if( args.length > 2 ) {
			return false;
		}

		// Permission is checked on every call, including confirm and cancel, so losing the
		// permission also blocks confirming.
		GuildMember member = getPermittedMember( p, null, ActionType.Guild_Delete );

		if( member == null ) {
			return true;
		}

		if( deleteChace.containsKey( p ) ) {
			// 确认解散或取消解散
			if( args.length != 2 ) {
				Util_Message.messagePlayer( p, "§a你有一个未处理的操作，输入§e/guild delete confirm§a来确认解散公会，输入§e/guild delete cancel§a来取消", true );

				return true;
			}

			// 确认
			if( "confirm".equalsIgnoreCase( args[ 1 ] ) ) {
				// The guild name is read before playerDeleteGuild runs.
				Util_Message.messagePlayerSimple( p, Messages.delete_guild, true, member.getGuild().getName() );
				playerDeleteGuild( member );

				// remove both clears the pending entry and returns the event, so each stored event
				// is fired at most once.
				callEvent( deleteChace.remove( p ) );

			}
			// 取消
			else if( "cancel".equalsIgnoreCase( args[ 1 ] ) ) {
				deleteChace.remove( p );
				Util_Message.messagePlayer( p, "取消成功！", true );

			}
			// 非法输入
			else {
				Util_Message.messagePlayer( p, "§a你有一个未处理的操作，输入§e/guild delete confirm§a来确认解散公会，输入§e/guild delete cancel§a来取消", true );

			}

			// 解散命令
		} else {

			// 创建解散公会事件，等待确认
			GuildDeleteEvent devent = new GuildDeleteEvent( member.getGuild() );
			devent.setExecuter( member.getPlayerName() );
			// Since more than one extra argument is rejected, the reason is a single word; without
			// one, the reason names the executer.
			devent.setReason( args.length > 1 ? args[ 1 ] : member.getPlayerName() + "解散了公会" );

			deleteChace.put( p, devent );

			Util_Message.messagePlayer( p, "§a输入§e/guild delete confirm§a来确认解散公会，输入§e/guild delete cancel§a来取消", true );

		}

		return true;
	}
}
