/*
 * Toggles PvP for the guild of a player allowed Guild_Set_PVP and reports the new state.
 */
package com.sydarex.epicguild.command.commands;

import com.sydarex.epicguild.EpicGuild;
import com.sydarex.epicguild.action.ActionType;
import com.sydarex.epicguild.command.BaseGuildCommand;
import com.sydarex.epicguild.config.Messages;
import com.sydarex.epicguild.guild.Guild;
import com.sydarex.epicguild.guild.member.GuildMember;
import com.sydarex.epicguild.util.Util_Message;

import org.bukkit.entity.Player;

public class GuildPvpCommand extends BaseGuildCommand {

	public GuildPvpCommand(EpicGuild plugin) {
		super(plugin, "pvp", "pvp", "开/关公会PVP");
	}

	@Override
	public boolean excute(Player p, String[] args) {
		if (!super.checkArgsLength(args, 1)) {
			return false;
		}
		GuildMember member = super.getPermittedMember(p, null, ActionType.Guild_Set_PVP);
		if (member == null) {
			return true;
		}
		Guild guild = member.getGuild();
		// nowPvp is the state after the toggle, and it also picks the on or off message.
		boolean nowPvp = !guild.isPvp();
		guild.setPvp(nowPvp);
		if (nowPvp) {
			Util_Message.messagePlayer(p, Messages.guild_set_pvp_on, true);
		} else {
			Util_Message.messagePlayer(p, Messages.guild_set_pvp_off, true);
		}
		return true;
	}
}
