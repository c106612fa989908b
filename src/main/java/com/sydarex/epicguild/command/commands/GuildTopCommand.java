/*
 * Shows a ranking of guilds, sorted from highest to lowest by either prestige or level and trimmed
 * to a configured length. reload reads TopLength and calls initComparator, which builds the
 * comparator and also sets the row label and whether rows show prestige or level. excute copies
 * the guild list, sorts it with that comparator and sends one formatted message. The comparator
 * that excute uses is only created in reload.
 */
package com.sydarex.epicguild.command.commands;

import com.sydarex.epicguild.EpicGuild;
import com.sydarex.epicguild.command.BaseGuildCommand;
import com.sydarex.epicguild.config.Messages;
import com.sydarex.epicguild.guild.Guild;
import com.sydarex.epicguild.prestige.PrestigeManager;
import com.sydarex.epicguild.util.Util_Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class GuildTopCommand extends BaseGuildCommand
{
	/**
	 * Taken from the plugin in the constructor; used both for sorting and for showing each guild's
	 * prestige.
	 */
	private PrestigeManager prestigeManager;
	private int topLength;
	private Comparator<Guild> comparator;
	/**
	 * Label placed after the guild word in each row: "威望" for prestige or "等级" for level.
	 */
	private String comparatorType="";
	private boolean comparatorByPrestige=false;

	/**
	 * Command(name): top
	 * 
	 * @param plugin
	 */
	public GuildTopCommand(EpicGuild plugin)
	{
		super(plugin, "top", "top", "查看公会排行榜");
		this.prestigeManager=this.plugin.getPrestigeManager();
	}

	@Override
	public boolean reload()
	{
		FileConfiguration cfg=this.plugin.getConfigManager().getPluginConfig();
		int topLength=cfg.getInt("TopLength");
		// getInt gives 0 for a missing key, so isSet tells a missing TopLength apart from a zero
		// or negative one; both fail the reload.
		if(topLength<=0)
		{
			if(!cfg.isSet("TopLength"))
				Util_Message.warn("未设置公会排行榜长度(TopLength)！");
			else
				Util_Message.warn("公会排行榜长度(TopLength)必须大于0！");
			return false;
		}
		this.topLength=topLength;
		
		return this.initComparator();
	}

	@Override
	public boolean excute(Player p, String[] args)
	{
		//校验参数合法性
		if(!super.checkArgsLength(args, 1))
			return false;
		
		//找出排行靠前的公会
		List<Guild> guilds = new ArrayList<Guild>(guildManager.getGuilds());
		
		if(guilds.size()>0)
		{
			//排序
			this.sortGuild(guilds);
			
			Guild guild;
			int index=0,count=this.topLength;
			StringBuilder sb=new StringBuilder();
			// This rank name labels the owner field of each row.
			String owner = plugin.getRankManager().getOwner();
			sb.append(ChatColor.GOLD).append(Messages.system_guild_name).append("排行榜如下：  \n")
			.append(ChatColor.DARK_GREEN).append("==============================================\n");
			
			//获取公会排行榜
			String color;
			for(Iterator<Guild> it=guilds.iterator();it.hasNext();)
			{
				guild=it.next();
				index++;
				// The top three rows get their own name colours, and the rest share one.
				switch(index)
				{
				case 1: color=ChatColor.LIGHT_PURPLE.toString()+ChatColor.BOLD.toString()+ChatColor.ITALIC.toString(); break;
				case 2: color=ChatColor.GREEN.toString()+ChatColor.ITALIC.toString(); break;
				case 3: color=ChatColor.AQUA.toString()+ChatColor.ITALIC.toString(); break;
				default: color=ChatColor.DARK_AQUA.toString();
				}
				// Stops once the row number passes TopLength, e.g. with TopLength 10 and 12 guilds
				// the 11th guild breaks the loop and 10 rows are sent.
				if(index>count)
				{
					break;
				}

				sb.append(ChatColor.GOLD).append("第").append(ChatColor.AQUA).append(index).append(ChatColor.GOLD)
				.append("名：").append(ChatColor.YELLOW).append(Messages.system_guild_name).append("名：")
				.append(color).append(guild.getName()).append(" ").append(ChatColor.RESET).append(ChatColor.YELLOW)
				.append(Messages.system_guild_name).append(this.comparatorType).append("：").append(ChatColor.AQUA)
				.append(this.comparatorByPrestige?String.valueOf(prestigeManager.calculateGuildPrestige(guild)):String.valueOf(guild.getLevel()))
				.append(" ")
				.append(ChatColor.YELLOW).append(owner).append("：").append(ChatColor.AQUA).append(guild.getOwner())
				.append('\n');
			}
			
			sb.append(ChatColor.DARK_GREEN).append("==============================================\n");
			
			p.sendMessage(sb.toString());
		}
		else
		{
			p.sendMessage(ChatColor.RED + "服务器暂时没有任何" + Messages.system_guild_name + "！");
		}
		
		return true;
	}
	
	private boolean initComparator()
	{
		// Prestige ranking needs both the CalculateByPrestige flag and prestige enabled; if
		// prestigeManager.init fails, reload fails and the comparator is not replaced.
		if(plugin.getConfigManager().getPluginConfig().getBoolean("CalculateByPrestige")&&prestigeManager.isEnablePrestige())
		{
			Util_Message.debug("公会排行将使用威望值进行计算");
			this.comparatorType="威望";
			this.comparatorByPrestige=true;
			if(prestigeManager.init())
			{
				this.comparator=new Comparator<Guild>()
				{
					@Override
					public int compare(Guild g1, Guild g2)
					{
						double x = prestigeManager.calculateGuildPrestige(g1);
						double y = prestigeManager.calculateGuildPrestige(g2);
						// The reversed order puts higher values first, e.g. prestige 8.5 against
						// 3.0 returns -1, so the 8.5 guild sorts ahead; equal values return 0 and
						// keep their relative order, as Collections.sort is stable.
						return (x < y) ? 1 : ((x == y) ? 0 : -1); 
					}
				};
			}
			else
				return false;
		}
		else
		{
			Util_Message.debug("公会排行将使用公会等级进行计算");
			this.comparatorType="等级";
			this.comparatorByPrestige=false;
			this.comparator=new Comparator<Guild>()
			{
				@Override
				public int compare(Guild g1, Guild g2)
				{
					int x = g1.getLevel();
					int y = g2.getLevel();
					// The same descending rule applies to levels: level 5 against level 3 returns
					// -1, placing level 5 first.
					return (x < y) ? 1 : ((x == y) ? 0 : -1); 
				}
			};
		}
		return true;
	}
	
	private void sortGuild(List<Guild> guilds)
	{
		Collections.sort(guilds, this.comparator);
	}

}
