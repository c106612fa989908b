/*
 * Bukkit event for a member leaving a guild, with a reason text; the one-argument constructor
 * supplies a fixed default reason for leaving by choice.
 */
package com.sydarex.epicguild.event;

import com.sydarex.epicguild.guild.Guild;
import com.sydarex.epicguild.guild.member.GuildMember;

import org.bukkit.event.HandlerList;

public class MemberLeaveGuildEvent extends AbstractGuildMemberEvent{

	private Guild guild;
	private String reason;
	
	public MemberLeaveGuildEvent(GuildMember member) {
		this(member, "玩家自愿退出");
	}
	
	public MemberLeaveGuildEvent(GuildMember member,String reason) {
		super(member);
		this.guild = member.getGuild();//成员离开后便不再属于该公会，在此先记下
		this.reason = reason;
	}

	/**
	 * Returns the guild recorded at construction instead of the parent's live lookup through the
	 * member.
	 */
	@Override
	public Guild getGuild() {
		return guild;
	}
	
	public String getReason(){
		return reason;
	}
	
	/**
	 * Declared here because the abstract parent has no handler list of its own.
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
