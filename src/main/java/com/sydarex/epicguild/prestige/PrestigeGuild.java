/*
 * Exposes a guild's level, cash and member count to the prestige script without handing it the
 * Guild object itself.
 */
package com.sydarex.epicguild.prestige;

import com.sydarex.epicguild.guild.Guild;

public class PrestigeGuild {
	
	private final Guild guild;
	
	protected PrestigeGuild(final Guild guild) {
		this.guild = guild;
	}

	public int getLevel() {
		return guild.getLevel();
	}

	public int getCash() {
		return guild.getCash();
	}

	public int getMembersCount() {
		return guild.getMembers().size();
	}
}
