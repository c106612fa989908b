/*
 * Bukkit event for a guild being deleted; the constructor sets only the guild, so executer and
 * reason stay null until their setters are called.
 */
package com.sydarex.epicguild.event;

import com.sydarex.epicguild.guild.Guild;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class GuildDeleteEvent extends Event{

	private Guild guild;
	private String executer;
	private String reason;
	
	public GuildDeleteEvent(Guild guild) {
		this.guild = guild;
	}

	public Guild getGuild() {
		return guild;
	}

	public String getExecuter() {
		return executer;
	}

	public void setExecuter(String executer) {
		this.executer = executer;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
	
	/**
	 * Shared by all instances and returned by both the instance and the static getter, as Bukkit
	 * expects.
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
