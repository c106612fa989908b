/*
 * Toggles the caller's guild-chat flag and reports the new state; a player without a guild gets
 * neither a change nor a message.
 */
package com.sydarex.epicguild.command.commands;

import com.sydarex.epicguild.EpicGuild;
import com.sydarex.epicguild.command.BaseGuildCommand;
import com.sydarex.epicguild.guild.member.GuildMember;
import com.sydarex.epicguild.util.Util_Message;

import org.bukkit.entity.Player;

public class GuildChatCommand extends BaseGuildCommand {

	public GuildChatCommand( EpicGuild plugin ) {
		super( plugin, "chat", "chat", "开/关公会聊天" );
	}

	@Override
	public boolean excute( Player p, String[] args ) {
		// Only the bare subcommand is accepted; any extra argument returns false.
		if( args.length != 1 ) {
			return false;
		}

		GuildMember member = getMember( p );

		if( member.hasGuild() ) {
			member.setGuildChat( !member.isGuildChat() );
			// The flag is read after toggling, so the message states the new value.
			Util_Message.messagePlayer( p, "你已" + ( member.isGuildChat() ? "开启" : "关闭" ) + "公会聊天！", true );
		}

		return true;
	}
}
