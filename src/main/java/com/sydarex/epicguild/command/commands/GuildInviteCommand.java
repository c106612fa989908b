/*
 * Lets a member with the invite permission invite a player, resolved by name through tryGetPlayer
 * and possibly offline. reload reads MaxInviteCount and must succeed before excute can enforce a
 * limit. An invite is refused if the target already has a guild or holds the maximum number of
 * invitations. Otherwise the invite is stored on the target and a MemberInvitePlayerEvent is
 * fired.
 */
package com.sydarex.epicguild.command.commands;

import com.sydarex.epicguild.EpicGuild;
import com.sydarex.epicguild.action.ActionType;
import com.sydarex.epicguild.command.BaseGuildCommand;
import com.sydarex.epicguild.config.Messages;
import com.sydarex.epicguild.event.MemberInvitePlayerEvent;
import com.sydarex.epicguild.guild.member.GuildMember;
import com.sydarex.epicguild.util.Util_Message;

import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class GuildInviteCommand extends BaseGuildCommand {

	private int maxInviteCount;

	public GuildInviteCommand( EpicGuild plugin ) {
		super( plugin, "invite", "invite [玩家名]", "邀请玩家加入你所在的公会" );
	}

	@Override
	public boolean reload() {
		FileConfiguration cfg = plugin.getConfigManager().getPluginConfig();

		// 加载玩家能够接收的最大邀请数量

		int maxInviteCount = cfg.getInt( "MaxInviteCount" );
		// getInt returns 0 for a missing key, so both a missing key and a non-positive value land
		// here; isSet picks the warning. On failure the field keeps its previous value.
		if( maxInviteCount <= 0 ) {
			if( !cfg.isSet( "MaxInviteCount" ) ) {
				Util_Message.warn( "未设置玩家可以接收的最大邀请数量(MaxInviteCount)！" );
			} else {
				Util_Message.warn( "玩家可以接收的最大邀请数量(MaxInviteCount)必须大于0！" );
			}
			return false;
		}

		this.maxInviteCount = maxInviteCount;
		return true;
	}

	@Override
	public boolean excute( Player p, String[] args ) {

		if( args.length != 2 ) {
			return false;
		}

		GuildMember member = getPermittedMember( p, null, ActionType.Guile_Invite_Player );

		if( member == null ) {
			return true;
		}

		OfflinePlayer player = super.tryGetPlayer( args[ 1 ] );

		if( player == null ) {
			Util_Message.messagePlayer( p, Messages.ex_fail_found_player, false );
			return true;
		}

		// The receiver's member record is fetched by the resolved player's name, not the raw
		// argument.
		GuildMember receiver = super.getMember( player.getName() );

		if( receiver.hasGuild() ) {
			Util_Message.messagePlayerSimple( p, Messages.fail_already_in_guild, true, "玩家" + args[ 1 ] );
		} else if( receiver.getGuildInviteCount() >= maxInviteCount ) {
			Util_Message.messagePlayerSimple( p, Messages.fail_full_invite, true, args[ 1 ] );
		} else {
			// The invitation records the inviting member, whose name the accept command later uses
			// to accept it.
			receiver.addGuildInvite( member );
			Util_Message.messagePlayerSimple( p, Messages.guild_invite, true, args[ 1 ] );

			// 调用玩家邀请玩家的事件
			MemberInvitePlayerEvent event = new MemberInvitePlayerEvent( member, receiver );
			super.callEvent( event );
		}

		return true;
	}

}
