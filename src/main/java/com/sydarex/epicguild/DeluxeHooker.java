/*
 * Supplies DeluxeChat placeholder values for a player's guild name and guild rank, found through
 * the plugin's member and rank managers; hook() registers one instance against the plugin.
 */
package com.sydarex.epicguild;

import com.sydarex.epicguild.guild.member.GuildMember;

import me.clip.deluxechat.placeholders.DeluxePlaceholderHook;
import me.clip.deluxechat.placeholders.PlaceholderHandler;

import org.bukkit.entity.Player;

class DeluxeHooker extends DeluxePlaceholderHook
{

	@Override
	public String onPlaceholderRequest(Player p, String identifier)
	{
		GuildMember member = EpicGuild.getInstance().getGuildMemberManager()
				.getGuildMember(p);
		if ("guild".equals(identifier))
		{
			if (member.hasGuild())
			{
				return member.getGuild().getName();
			}
			return "";
		}
		else if ("guildrank".equals(identifier))
		{
			// The rank text is looked up from the member's grade in the guild.
			if (member.hasGuild())
			{
				return EpicGuild
						.getInstance()
						.getRankManager()
						.getRankByGrade(member.getGradeInGuild());
			}
			return "";
		}
		// Null is returned for identifiers this hook does not handle, while an empty string is
		// returned when the player has no guild.
		return null;
	}

	static void hook()
	{
		PlaceholderHandler.registerPlaceholderHook(EpicGuild.getInstance(),
				new DeluxeHooker());
	}

}
