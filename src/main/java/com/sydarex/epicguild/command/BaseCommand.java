package com.sydarex.epicguild.command;

import com.sydarex.epicguild.EpicGuild;
import com.sydarex.epicguild.util.Util_Message;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public abstract class BaseCommand {
		
	protected EpicGuild plugin;
	protected String			cmd;
	protected String			usage;
	protected String			description;
	protected String[]			permissions;
	private boolean enable;
	
	/***
	 * Construct a new subCommand
	 * 
	 * @param plugin
	 *            the plugin instance you are using
	 * @param cmd
	 *            the name of this sub command
	 * @param usage
	 *            the usage message for this command
	 * @param description
	 *            the description for this command
	 * @param permission
	 *            the permission nodes (without the "epicguild." prefix) for this command
	 */
	public BaseCommand(EpicGuild plugin, String cmd, String usage, String description,
			String[] permission) {
		this.plugin = plugin;
		this.cmd = cmd;
		this.usage = usage;
		this.description = description;
		// Each node gets the "epicguild." prefix, e.g. {"use"} becomes {"epicguild.use"}. An empty
		// array lets every player run the command in CommandHander.
		permissions= new String[permission.length];
		for(int i=0;i<permission.length;i++){
			this.permissions[i]="epicguild."+permission[i];
		}
	}
	
	public String getCmd() {
		return cmd;
	}

	public String getUsage() {
		return usage;
	}
	
	public String[] getPermissions() {
		return permissions;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	/**
	 * 发送事件给插件
	 * 
	 * @param event
	 *            被触发的事件
	 */
	protected void callEvent(Event event) {
		Bukkit.getPluginManager().callEvent(event);
	}
	
	protected boolean checkArgsLength(String[] args,int right){
		if(args.length==right){
			return true;
		}else{
			return false;
		}
	}
	
	protected boolean checkMaxArgsLength(String[] args,int right){
		if(args.length<=right){
			return true;
		}
		return false;
	}
	
	/**
	 * 是否为int范围内的非负整数
	 */
	protected static boolean isUInt(String str){
		// The regex allows no sign and at most ten digits, so parseLong cannot overflow. The
		// comparison then rejects 2147483648 through 9999999999.
		return str.matches("[0-9]{1,10}")&&Long.parseLong(str)<=Integer.MAX_VALUE;
	}
	
	/**
	 * Returns -1 after messaging the sender, so callers must treat a negative result as failure.
	 * With greaterThanZero set, 0 is rejected as well.
	 */
	protected int checkUInt(CommandSender sender,String str,boolean greaterThanZero,String parm){
		if(isUInt(str)){
			int i=Integer.parseInt(str);
			if(greaterThanZero&&i==0){
				Util_Message.messageCommandSender(sender, "["+parm+"]必须是一个大于零的整数！", false);
				return -1;
			}
			return i;
		}else{
			Util_Message.messageCommandSender(sender, "["+parm+"]必须是一个整数！", false);
			return -1;
		}	
	}
	
	/***
	 * 执行这个分命令
	 * 
	 */
	public abstract boolean excute(CommandSender sender, String[] args);
	/**
	 * 当该插件Reload时会调用该方法
	 * @return 是否成功
	 */
	public abstract boolean reload();
	
	protected OfflinePlayer tryGetPlayer(String name){
		OfflinePlayer player=Bukkit.getPlayerExact(name);//online
		// Rejects a match whose name differs from the input only in case.
		if(player!=null&&name.equals(player.getName())){//大小写校验
			return player;
		}
		player=Bukkit.getOfflinePlayer(name);//offline
		// hasPlayedBefore filters out the placeholder OfflinePlayer that Bukkit returns for an
		// unknown name.
		if(player.hasPlayedBefore()&&name.equals(player.getName())){//大小写校验
			return player;
		}
		return null;
	}
	
	protected Player getOnlinePlayer(String name){
		Player player=Bukkit.getPlayerExact(name);//online
		if(player!=null&&name.equals(player.getName())){//大小写校验
			return player;
		}
		return null;
	}
}
