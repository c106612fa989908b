/*
 * Bukkit event carrying a guild's cash before and after one change, which listeners read as a
 * pair, such as 500 then 0 when an admin takes more than the guild holds.
 */
package com.sydarex.epicguild.event;

import com.sydarex.epicguild.guild.Guild;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class GuildCashChangedEvent extends Event{

	private Guild guild;
	private int oldCash;
	private int newCash;
	
	public GuildCashChangedEvent(Guild guild,int oldCash,int newCash) {
		this.guild = guild;
		this.oldCash = oldCash;
		this.newCash = newCash;
	}

	public Guild getGuild() {
		return guild;
	}

	public int getOldCash() {
		return oldCash;
	}

	public int getNewCash() {
		return newCash;
	}
	
	/**
	 * One handler list for every instance; Bukkit finds it through the static getHandlerList, so
	 * both getters return the same object.
	 */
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
