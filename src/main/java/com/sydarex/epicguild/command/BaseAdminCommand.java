/*
 * Base for admin subcommands. It gives each one the single permission node admin, which the parent
 * prefixes to epicguild.admin, and splits execution into player and console overloads that
 * subclasses implement. It also routes messages to a player or to the console, and checks guild
 * names against the guild manager.
 */
package com.sydarex.epicguild.command;

import com.sydarex.epicguild.EpicGuild;
import com.sydarex.epicguild.util.Util_Message;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

public abstract class BaseAdminCommand extends BaseCommand{

	public BaseAdminCommand(EpicGuild plugin,String cmd, String usage, String description) {
		super(plugin,cmd,usage,description,new String[]{"admin"});
	}

	public boolean excute(CommandSender sender, String[] args) {
		if(sender instanceof Player){
			return excute((Player) sender, args);
		}else{
			// Every sender that is not a Player is treated as the console here.
			return excute((ConsoleCommandSender)sender,args);
		}	
	}
	
	public abstract boolean excute(Player sender, String[] args);
	
	public abstract boolean excute(ConsoleCommandSender sender, String[] args);
	
	public void message(CommandSender sender,String msg,boolean success){
		if(sender instanceof Player){
			Util_Message.messagePlayer((Player)sender, msg, success);
		}else{
			Util_Message.messageConsole(msg, success);
		}
	}
	
	protected boolean checkGuildExist(String guild){
		if(plugin.getGuildManager().getGuild(guild)!=null){
			return true;
		}
		return false;
	}
	
	/**
	 * 当该插件Reload时会调用该方法
	 * @return 是否成功
	 */
	public boolean reload() {
		// The default reports success, so registration enables the command.
		return true;
	}
	
}
