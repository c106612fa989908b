/*
 * Bukkit event for a player, passed as a GuildMember, applying to a guild; the target guild is
 * passed in rather than read from the applier.
 */
package com.sydarex.epicguild.event;

import com.sydarex.epicguild.guild.Guild;
import com.sydarex.epicguild.guild.member.GuildMember;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class PlayerApplyGuildEvent extends Event{

	private Guild guild;
	private GuildMember applier;
	
	public PlayerApplyGuildEvent(Guild guild,GuildMember applier) {
		this.guild = guild;
		this.applier = applier;
	}

	public Guild getGuild() {
		return guild;
	}

	public GuildMember getApplier() {
		return applier;
	}
	
	private static final HandlerList handlers = new HandlerList();  
	
    public HandlerList getHandlers()  
    {  
        return handlers;
    }  
      
    public static HandlerList getHandlerList()  
    {  
        return handlers;  
    } 
}
