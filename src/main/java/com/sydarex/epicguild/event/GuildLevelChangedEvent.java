/*
 * Bukkit event carrying a guild's level before and after a change, fixed at construction; for
 * example, old 1 and new 4 when an admin gives three levels.
 */
package com.sydarex.epicguild.event;

import com.sydarex.epicguild.guild.Guild;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class GuildLevelChangedEvent extends Event{

	private Guild guild;
	private int oldLevel;
	private int newLevel;
	
	public GuildLevelChangedEvent(Guild guild,int oldLevel,int newLevel) {
		this.guild = guild;
		this.oldLevel = oldLevel;
		this.newLevel = newLevel;
	}

	public Guild getGuild() {
		return guild;
	}

	public int getOldLevel() {
		return oldLevel;
	}

	public int getNewLevel() {
		return newLevel;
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
