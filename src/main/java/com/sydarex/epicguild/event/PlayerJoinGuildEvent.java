/*
 * Bukkit event fired when a member joins a guild, recording whether the join came from an
 * application or an invitation.
 */
package com.sydarex.epicguild.event;

import com.sydarex.epicguild.guild.Guild;
import com.sydarex.epicguild.guild.member.GuildMember;

import org.bukkit.event.HandlerList;

public class PlayerJoinGuildEvent extends AbstractGuildMemberEvent{
	
	public enum JoinType{
		Apply,
		Invite
	}
	
	private Guild guild;
	private JoinType joinType;
	
	public PlayerJoinGuildEvent(GuildMember player,JoinType joinType) {
		super(player);
		// The guild is read only once, here, so the member's guild must already be set when the
		// event is built; later changes to the member do not alter getGuild.
		this.guild = player.getGuild();
		this.joinType = joinType;
	}

	@Override
	public Guild getGuild() {
		return guild;
	}
	
	public JoinType getJoinType(){
		return this.joinType;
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
