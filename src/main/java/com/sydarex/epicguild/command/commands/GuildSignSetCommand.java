/*
 * Lets a member whose permission covers Set_SignReward_Cash store a new sign-in cash amount on
 * their guild. The argument shape is checked first, then permission, then the number, and only a
 * positive whole number reaches setSignRewardCash.
 */
package com.sydarex.epicguild.command.commands;

import com.sydarex.epicguild.EpicGuild;
import com.sydarex.epicguild.action.ActionType;
import com.sydarex.epicguild.command.BaseGuildCommand;
import com.sydarex.epicguild.config.Messages;
import com.sydarex.epicguild.guild.member.GuildMember;
import com.sydarex.epicguild.util.Util_Message;

import org.bukkit.entity.Player;

public class GuildSignSetCommand extends BaseGuildCommand
{
	/**
	 * Command(name): signset
	 * 
	 * @param plugin
	 */
	public GuildSignSetCommand(EpicGuild plugin)
	{
		super(plugin, "signset", "signset cash [数量]", "设置签到奖励(目前只支持设置金钱)");
	}

	@Override
	public boolean excute(Player p, String[] args)
	{
		//校验合法性
		if(!super.checkArgsLength(args, 3))
		{
			return false;
		}
		if(!"cash".equalsIgnoreCase(args[1]))
		{
			return false;
		}
		
		GuildMember member=super.getPermittedMember(p, null, ActionType.Set_SignReward_Cash);
		// A permission failure is not a syntax error, so true is returned instead of false.
		if(member==null)
			return true;
		
		//校验输入是否合理
		if(!isUInt(args[2]))
		{
			Util_Message.messagePlayer(p, "签到金钱奖励必须是一个整数！", false);
			return true;
		}
		int cashReward = Integer.parseInt(args[2]);
		// Zero is refused here, so an amount set this way is always at least 1.
		if(cashReward<=0)
		{
			Util_Message.messagePlayer(p, "签到金钱奖励必须大于零！", false);
			return true;
		}
		
		//工会设置
		member.getGuild().setSignRewardCash(cashReward);
		Util_Message.messagePlayerSimple(p, Messages.guild_set_signreward_cash, true, String.valueOf(cashReward));
		return true;
	}

}
