/*
 * Bukkit event naming a newly created guild; one static handler list serves every instance, and
 * getHandlerList exposes it for listener registration.
 */
package com.sydarex.epicguild.event;

import com.sydarex.epicguild.guild.Guild;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class GuildCreateEvent extends Event{

	private Guild guild;
	
	public GuildCreateEvent(Guild guild) {
		this.guild = guild;
	}

	public Guild getGuild() {
		return guild;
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
