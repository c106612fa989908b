/*
 * Guild action holding a guild, a sender and a receiver. isValid fails once setInvalid has been
 * called or when the guild is not the sender's guild, and otherwise defers to the subclass check.
 */
package com.sydarex.epicguild.action;

import com.sydarex.epicguild.guild.Guild;
import com.sydarex.epicguild.guild.member.GuildMember;

public abstract class AbstractGuildAction extends AbsractAction implements IAction{
	protected Guild guild;
	protected GuildMember sender;
	protected GuildMember reveiver;
	
	public AbstractGuildAction(Guild guild,GuildMember sender,GuildMember receiver) {
		this.guild=guild;
		this.sender=sender;
		this.reveiver=receiver;
	}

	@Override
	public GuildMember getSender() {
		return sender;
	}

	@Override
	public GuildMember getReceiver() {
		return reveiver;
	}
	
	public Guild getGuild() {
		return guild;
	}
	
	public boolean isValid() {
		if(invalid){
			return false;
		}
		// Reference comparison on a non-null sender, so a null guild passes only when the sender's
		// guild is null too.
		if(guild!=sender.getGuild()){
			return false;
		}
		return check();
	}
	
	protected abstract boolean check();
	
	
}
