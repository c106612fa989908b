/*
 * Contract for a member-to-member action that can be invalidated and validated.
 */
package com.sydarex.epicguild.action;

import com.sydarex.epicguild.guild.member.GuildMember;

public interface IAction {

	GuildMember getSender();
	
	GuildMember getReceiver();
	
	void setInvalid();
		
	boolean isValid();
	
}
