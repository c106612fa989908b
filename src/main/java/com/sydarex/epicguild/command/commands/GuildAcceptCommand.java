/*
 * Handles accepting, in one of two modes chosen by whether the caller already belongs to a guild.
 * A guild member who passes the Accept_Apply permission check works on the guild's pending join
 * applications. A player with no guild works on the invitations they have received. In both modes,
 * the bare subcommand prints a numbered list and "clear" empties it. A number picks an entry by
 * its 1-based position in the collection's iteration order, so the listing and the selection must
 * walk the same collection in the same order. A successful accept fires a PlayerJoinGuildEvent
 * tagged Apply or Invite.
 */
package com.sydarex.epicguild.command.commands;

import com.sydarex.epicguild.EpicGuild;
import com.sydarex.epicguild.action.ActionType;
import com.sydarex.epicguild.action.GuildApplyAction;
import com.sydarex.epicguild.action.GuildInviteAction;
import com.sydarex.epicguild.command.BaseGuildCommand;
import com.sydarex.epicguild.config.Messages;
import com.sydarex.epicguild.event.PlayerJoinGuildEvent;
import com.sydarex.epicguild.guild.Guild;
import com.sydarex.epicguild.guild.member.GuildMember;
import com.sydarex.epicguild.util.Util_Message;

import org.bukkit.entity.Player;

public class GuildAcceptCommand extends BaseGuildCommand {

	public GuildAcceptCommand( EpicGuild plugin ) {
		super( plugin, "accept", "accept <序号>", "接收公会邀请/公会申请(不加参数查看邀请/申请列表)" );
	}

	@Override
	public boolean excute( Player p, String[] args ) {
		// args[0] is the subcommand itself, so lengths 1 and 2 are the only ones handled below;
		// anything longer returns false as bad usage.
		if( args.length > 2 ) {
			return false;
		}

		GuildMember member = getMember( p );

		if( member.hasGuild() ) {

			// The member is fetched again through the permission check; a null result ends the
			// command with true and no further output from this method.
			member = super.getPermittedMember( p, null, ActionType.Accept_Apply );

			if( member == null ) {
				return true;
			}

			Guild guild = member.getGuild();

			if( args.length == 1 ) {
				if( guild.getGuildApplyCount() > 0 ) {

					StringBuilder sb = new StringBuilder();
					sb.append( Messages.system_guild_name ).append( "当前的申请列表如下：\n" );
					sb.append( "§a==================================\n" );

					// Numbering starts at 1 so the printed numbers match the 1-based index parsed
					// and then shifted by one when an entry is chosen.
					int count = 1;
					for( GuildApplyAction apply : guild.getGuildApplys() ) {
						sb.append( "   §a" ).append( count++ ).append( "、" ).
							append( "§e" ).append( apply.getSender().getPlayerName() ).
							append( "§a申请加入" ).append( Messages.system_guild_name ).append( "！\n" );
					}

					sb.append( "§a==================================\n" );
					sb.append( "§a输入 §e/guild accept [序号] §a来接受申请\n" );
					sb.append( "§a输入 §e/guild accept clear §a来清空申请列表" );

					Util_Message.messagePlayer( p, sb.toString(), true );
				} else {
					Util_Message.messagePlayer( p, Messages.system_guild_name + "当前没有收到任何申请！", true );
				}
			} else if( args.length == 2 ) {
				if( guild.getGuildApplyCount() > 0 ) {

					// "clear" is tested case-insensitively before the numeric check, and only when
					// at least one application exists.
					if( "clear".equalsIgnoreCase( args[ 1 ] ) ) {
						guild.clearGuildApplys();
						Util_Message.messagePlayer( p, "成功清空申请列表！", true );

						return true;
					}

					// 正整数，最多9位以免溢出
					if( !args[ 1 ].matches( "[1-9][0-9]{0,8}" ) ) {
						Util_Message.messagePlayer(
							p,
							"请输入一个1-" + guild.getGuildApplyCount() + "的整数",
							false );

						return true;
					}

					// The regex admits only 1 to 999999999, so parseInt cannot throw and choose is
					// never below 1; "0", "-1" and "01" were all rejected above.
					int choose = Integer.parseInt( args[ 1 ] );

					// Upper bound: with 3 pending applications, an input of 4 is refused with the
					// range "1-3".
					if( choose > guild.getGuildApplyCount() ) {
						Util_Message.messagePlayer(
							p,
							"请输入一个1-" + guild.getGuildApplyCount() + "的整数",
							false );

						return true;
					}

					// Capacity is checked before accepting; the accept call can still report a
					// full guild through result 3.
					if( !plugin.getGuildManager().checkGuildNotFull( guild ) ) {
						Util_Message.messagePlayerSimple( p, Messages.fail_guild_full, false );
						return true;
					}

					// toArray()[choose - 1] turns the shown number into an entry; for example,
					// choose = 2 takes the second application in iteration order. Only the
					// applicant's name is passed on, and the accept looks the application up by
					// that name.
					String sender = ( ( GuildApplyAction ) guild.getGuildApplys().toArray()[ choose - 1 ] ).getSender().getPlayerName();

					int result = guild.acceptGuildApply( sender );

					// Result 0 means joined, 1 means the application expired, and 3 means the
					// guild is full; any other code is reported as an invalid application.
					switch( result ) {
					case 0:
						Util_Message.messagePlayer( p, "§e" + sender + "§a已成功加入了" + Messages.system_guild_name + "！", true );
						// 调用玩家加入公会
						PlayerJoinGuildEvent event = new PlayerJoinGuildEvent( super.getMember( sender ),
							PlayerJoinGuildEvent.JoinType.Apply );
						// The event carries the applicant's member record, looked up by name, not
						// the record of the officer who accepted.
						super.callEvent( event );
						break;
					case 1:
						Util_Message.messagePlayer( p, "对不起，该申请已失效！", false );
						break;
					case 3:
						Util_Message.messagePlayer( p, Messages.fail_guild_full, false );
						break;
					default:
						Util_Message.messagePlayer( p, "无效的申请！", false );
						break;
					}

				} else {
					Util_Message.messagePlayer( p, "当前没有收到任何申请！", false );
				}
			}

		} else {

			// This branch mirrors the application branch but uses the caller's own invitations,
			// with no permission check.
			if( args.length == 1 ) {

				if( member.getGuildInviteCount() > 0 ) {

					StringBuilder sb = new StringBuilder();
					sb.append( "你当前的邀请列表如下：\n" );
					sb.append( "§a==================================\n" );

					int count = 1;
					for( GuildInviteAction invite : member.getGuildInvites() ) {
						sb.append( "   §a" ).append( count++ ).append( "、" ).
							append( "§e" ).append( invite.getSender().getPlayerName() ).
							append( "§a邀请你进入" ).append( Messages.system_guild_name ).append( "：§e" ).append( invite.getGuild().getName() ).
							append( "\n" );
					}

					sb.append( "§a==================================\n" );
					sb.append( "§a输入 §e/guild accept [序号] §a来接受邀请\n" );
					sb.append( "§a输入 §e/guild accept clear §a来清空邀请列表" );

					Util_Message.messagePlayer( p, sb.toString(), true );
				} else {
					Util_Message.messagePlayer( p, "你没有收到任何邀请！", true );
				}

			} else if( args.length == 2 ) {

				if( member.getGuildInviteCount() > 0 ) {

					if( "clear".equalsIgnoreCase( args[ 1 ] ) ) {
						member.clearGuildInvites();
						Util_Message.messagePlayer( p, "成功清空邀请列表！", true );

						return true;
					}

					// 正整数，最多9位以免溢出
					if( !args[ 1 ].matches( "[1-9][0-9]{0,8}" ) ) {
						Util_Message.messagePlayer(
							p,
							"请输入一个1-" + member.getGuildInviteCount() + "的整数",
							false );

						return true;
					}

					int choose = Integer.parseInt( args[ 1 ] );

					if( choose > member.getGuildInviteCount() ) {
						Util_Message.messagePlayer(
							p,
							"请输入一个1-" + member.getGuildInviteCount() + "的整数",
							false );

						return true;
					}

					// The same position mapping as for applications: the shown number minus one
					// indexes the invitation collection.
					GuildInviteAction guildInviteAction = ( GuildInviteAction ) member.getGuildInvites().toArray()[ choose - 1 ];

					// The inviting guild's capacity is checked here, since the caller has none,
					// and that guild's name fills the failure message.
					if( !plugin.getGuildManager().checkGuildNotFull( guildInviteAction.getGuild() ) ) {
						Util_Message.messagePlayerSimple( p, Messages.fail_target_guild_full, false,
							guildInviteAction.getGuild().getName() );
						return true;
					}

					// The invitation is accepted by the inviter's name. Case 0 then reads
					// member.getGuild() for the message, so it relies on the accept having
					// attached the member to that guild.
					int result = member.acceptGuildInvite( guildInviteAction.getSender().getPlayerName() );

					switch( result ) {

					case 0:
						Util_Message.messagePlayer( p, "你成功加入了" + Messages.system_guild_name + "：" + member.getGuild().getName(), true );
						// 调用玩家加入公会
						PlayerJoinGuildEvent event = new PlayerJoinGuildEvent( member, PlayerJoinGuildEvent.JoinType.Invite );
						super.callEvent( event );
						break;
					case 1:
						Util_Message.messagePlayer( p, "对不起，该邀请已失效！", false );
						break;
					case 3:
						Util_Message.messagePlayerSimple( p, Messages.fail_target_guild_full, false,
							guildInviteAction.getGuild().getName() );
						break;
					default:
						Util_Message.messagePlayer( p, "无效的邀请！", false );
						break;
					}

				} else {
					Util_Message.messagePlayer( p, "你没有收到任何邀请！", false );
				}

			}
		}

		return true;
	}
}
