/*
 * With no extra argument, teleports a member to their guild's saved location. With a second
 * argument, stores the player's current position as that location, which needs Set_Location
 * permission.
 */
package com.sydarex.epicguild.command.commands;

import com.sydarex.epicguild.EpicGuild;
import com.sydarex.epicguild.action.ActionType;
import com.sydarex.epicguild.command.BaseGuildCommand;
import com.sydarex.epicguild.config.Messages;
import com.sydarex.epicguild.guild.member.GuildMember;
import com.sydarex.epicguild.util.Util_Message;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;

public class GuildLocationCommand extends BaseGuildCommand {

	public GuildLocationCommand(EpicGuild plugin) {
		super(plugin, "location", "location <set>", "设置/传送到公会驻地");
	}

	@Override
	public boolean excute(Player p, String[] args) {
		if (args.length > 2) {
			return false;
		}
		GuildMember member = super.getMember(p);
		if (!member.hasGuild()) {
			Util_Message.messagePlayer(p, Messages.fail_not_in_guild, false);
			return true;
		}
		if (args.length == 1) {
			if (!member.getGuild().hasLocation()) {
				Util_Message.messagePlayer(p, Messages.fail_not_set_location, false);
				return true;
			}
			p.teleport(member.getGuild().getLocation(), PlayerTeleportEvent.TeleportCause.PLUGIN);
			Util_Message.messagePlayer(p, Messages.guild_tp_location, true);
		} else if (args.length == 2) {
			// member is replaced by the permission-checked lookup; null means the action was
			// refused.
			member = super.getPermittedMember(p, null, ActionType.Set_Location);
			if (member == null) {
				return true;
			}
			Location l = p.getLocation();
			member.getGuild().setLocation(l);
			// Coordinates are reported as block integers, so x 12.7 shows as 12 and x -0.5 shows
			// as -1.
			Util_Message.messagePlayerSimple(p, Messages.guild_set_location, true,
					l.getWorld().getName(), String.valueOf(l.getBlockX()), String.valueOf(l.getBlockY()), String.valueOf(l.getBlockZ()));
		}
		return true;
	}
}
