/*
 * Bukkit event for a member removed by another member; it hands the target and a reason text,
 * built from the configured guild name, to the leave event and also keeps the kicking member.
 */
package com.sydarex.epicguild.event;

import com.sydarex.epicguild.config.Messages;
import com.sydarex.epicguild.guild.member.GuildMember;

import org.bukkit.event.HandlerList;

public class MemberKickedEvent extends MemberLeaveGuildEvent{

	private GuildMember kicker;
	
	public MemberKickedEvent(GuildMember target,GuildMember kicker) {
		super(target, "玩家被踢出" + Messages.system_guild_name);
		this.kicker = kicker;
	}

	public GuildMember getKicker(){
		return kicker;
	}
	
	/**
	 * Bukkit looks up listeners through the static getHandlerList, so this class keeps its own
	 * list, separate from the parent leave event's list.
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
