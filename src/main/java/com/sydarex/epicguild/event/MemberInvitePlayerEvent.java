/*
 * Bukkit event for one member inviting another player, who is also passed as a GuildMember; the
 * guild is copied from the inviter when the event is built.
 */
package com.sydarex.epicguild.event;

import com.sydarex.epicguild.guild.Guild;
import com.sydarex.epicguild.guild.member.GuildMember;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class MemberInvitePlayerEvent extends Event{

	private GuildMember inviter;
	private GuildMember receiver;
	private Guild guild;
	
	public MemberInvitePlayerEvent(GuildMember inviter,GuildMember receiver) {
		this.inviter = inviter;
		this.receiver = receiver;
		// Reading the inviter's guild here keeps it fixed for the event's life; a null inviter
		// makes the constructor throw.
		this.guild = inviter.getGuild();
	}

	public GuildMember getInviter() {
		return inviter;
	}

	public GuildMember getReceiver() {
		return receiver;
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
