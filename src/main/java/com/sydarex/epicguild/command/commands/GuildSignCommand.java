/*
 * Handles the daily sign-in command. A guild member may sign once per day and receives cash plus
 * configured items. reload fills the fields that excute and sign read: the cash source, the fixed
 * cash, the item stacks and the display text. excute blocks repeat signs in two ways, with an
 * in-memory set of names and with a per-date YAML file under the plugin data folder. It then calls
 * sign, which checks inventory space, takes cash from the guild or uses a fixed amount, deposits
 * it, fires a guild cash event and hands out the items.
 */
package com.sydarex.epicguild.command.commands;

import com.sydarex.epicguild.EpicGuild;
import com.sydarex.epicguild.command.BaseGuildCommand;
import com.sydarex.epicguild.config.Messages;
import com.sydarex.epicguild.event.GuildCashChangedEvent;
import com.sydarex.epicguild.guild.member.GuildMember;
import com.sydarex.epicguild.util.Util_Message;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class GuildSignCommand extends BaseGuildCommand
{
	
	/**
	 * Names of players who signed today in this session. They are checked before the date file so
	 * that repeat attempts skip reading the YAML, and the set is cleared when the day changes.
	 */
	private Set<String>signedPlayer = new HashSet<>();
	/**
	 * Path, relative to the plugin data folder, of the file holding today's signed names; the
	 * default-locale date text gives one file per calendar date.
	 */
	private String path="data/signed/" + DateFormat.getDateInstance().format(new Date()) + ".yml";
	/**
	 * Value of Date.getDay, which is the day of the week (0 to 6); excute compares it with the
	 * current value to notice that a new day has started.
	 */
	private int day=new Date().getDay();
	
	private int signAwardCash;
	private ItemStack[] signAwardItems;
	private String awardString;
	private String systemAwardItemString;
	/**
	 * True when the cash reward is taken from the guild's funds at the guild's own sign amount,
	 * false when the fixed signAwardCash is paid.
	 */
	private boolean cashAwardFromGuild; 
	
	/**
	 * Command(name): sign
	 * 
	 * @param plugin
	 */
	public GuildSignCommand(EpicGuild plugin)
	{
		super(plugin, "sign", "sign", "每日签到");
	}

	@Override
	public boolean reload()
	{
		Util_Message.debug("正在加载签到奖励...");
		FileConfiguration cfg = plugin.getConfigManager().getPluginConfig();
		
		//加载签到奖励金钱来源
		if(!loadCashAwardType(cfg))
			return false;
		
		// The cash source must be known first, because the fixed amount is only read and required
		// in System mode; items are loaded before their display text, which reads signAwardItems.
		if(!this.cashAwardFromGuild)
		{
			//加载系统赋予的签到奖励金额
			if(!loadSystemSignAwardCash(cfg))
			{
				Util_Message.warn("未设置有效的金钱奖励！");
				return false;
			}
			Util_Message.debug("--成功加载签到奖励金钱：" + this.signAwardCash);
		}
		
		//加载系统赋予的物品奖励
		if(!loadSystemSignAwardItem(cfg))
			return false;
		//加载系统赋予的物品奖励展示信息
			loadSystemAwardItemString();
		
		// The {cash} and {items} placeholders are filled on each sign in sign().
		this.awardString = "金钱：{cash}，物品：{items}";
		
		Util_Message.debug("加载签到奖励完毕！");
		
		return true;
	}

	@Override
	public boolean excute(Player p, String[] args)
	{
		// Only the bare command is accepted, e.g. args ["sign"]; any extra argument returns false.
		if (args.length != 1)
		{
			return false;
		}
		GuildMember member = super.getMember(p);

		if (!member.hasGuild())
		{
			Util_Message.messagePlayer(p, Messages.fail_not_in_guild, false);
			return true;
		}
		
		// When the weekday changes, rebuild the file path for the new date and forget the previous
		// day's signers.
		synchronized(path) {
			Date date = new Date();
			if (this.day != date.getDay()) {
				this.path = "data/signed/" + DateFormat.getDateInstance().format(date) + ".yml";
				this.day = date.getDay();
				this.signedPlayer.clear();
			}
		}
		if (this.signedPlayer.contains(p.getName())) {
			Util_Message.messagePlayer(p, Messages.fail_has_signed, false);
		} else {
			// The name is recorded before rewarding so that a second attempt is refused. It is
			// removed below if sign fails, so the player can retry once a full inventory, low
			// guild funds or a failed deposit is resolved.
			this.signedPlayer.add(p.getName());
			YamlConfiguration signcfg = this.plugin.getConfigManager().getConfig(this.path);
			List<String> signedPlayers = signcfg.getStringList("signed");
			// The file check covers signs made before a restart, when the memory set started
			// empty; the name stays in the set so later attempts stop earlier.
			if (signedPlayers.contains(p.getName())) {
				Util_Message.messagePlayer(p, Messages.fail_has_signed, false);
			} else if (sign(p, member)) {
				signedPlayers.add(p.getName());
				signcfg.set("signed", signedPlayers);
				try {
					// Save errors are only printed; the reward has already been given and the name
					// stays in the memory set.
					signcfg.save(new File(this.plugin.getDataFolder(), this.path));
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				this.signedPlayer.remove(p.getName());
			}
		}
		
		return true;
	}
	
	/**
	 * 签到
	 * @param p
	 * @param m
	 * @return
	 */
	private boolean sign(Player p, GuildMember m)
	{
		//没有奖励的话，直接签到成功
		if(!this.cashAwardFromGuild && 0==(this.signAwardItems.length | this.signAwardCash))
		{
			// With non-negative values the bitwise OR is zero only when both are zero, e.g. 0
			// items and 0 cash gives 0, while 2 items and 0 cash gives 2.
			return true;
		}
		
		Inventory inventory = p.getInventory();
		//首先，判断玩家背包是否放得下奖励物品
		if(this.signAwardItems.length>0)
		{
			// Free slots are total slots minus non-null slots, e.g. 36 slots with 31 used leaves
			// 5; each award stack needs one free slot, so 6 stacks would fail.
			int size=inventory.getSize();
			for(int i=0;i<inventory.getContents().length;i++)
			{
				if(inventory.getContents()[i]!=null)
				{
					size--;
				}
			}
			if(size<this.signAwardItems.length)
			{
				Util_Message.messagePlayerSimple(p, Messages.fail_small_inv, false, String.valueOf(this.signAwardItems.length));
				return false;
			}
		}
		
		//系统给予游戏金钱或使用公会资金兑换游戏金钱
		int guildOldCash = m.getGuild().getCash();
		int signAwardCash;
		if(this.cashAwardFromGuild)
		{
			//判断公会资金是否充足
			signAwardCash=m.getGuild().getSignAwardCash();
			// Guild cash is deducted before paying the player; subtractCash returning false means
			// funds were short and nothing is paid.
			if(!m.getGuild().subtractCash(signAwardCash))
			{
				Util_Message.messagePlayer(p, "获得签到金钱失败！原因：公会资金不足！", false);
				return false;
			}
		}
		else
		{
			signAwardCash=this.signAwardCash;
		}
		
		if(!plugin.getEconomyManager().depositPlayer(p, signAwardCash))
		{
			Util_Message.messagePlayer(p, "获得签到金钱失败！", false);
			// The deposit failed, so the amount taken from the guild is put back.
			if(this.cashAwardFromGuild)
				m.getGuild().addCash(signAwardCash);
			return false;
		}
		
		// The event reports old and new guild cash only after the player was paid, and is skipped
		// when nothing was taken.
		if(this.cashAwardFromGuild&&signAwardCash>0)
		{
			GuildCashChangedEvent event=new GuildCashChangedEvent(m.getGuild(), guildOldCash, guildOldCash - signAwardCash);
			super.callEvent(event);
		}
		
		//给予物品
		inventory.addItem(this.signAwardItems);
		
		//成功签到提示
		Util_Message.messagePlayerSimple(p, Messages.guild_sign, true, this.awardString.replace("{cash}", String.valueOf(signAwardCash)).replace("{items}", this.systemAwardItemString));
		return true;
	}
	
	/**
	 * Matches signSource.cash case-insensitively against the AwardType names, so "guild" or
	 * "SYSTEM" both work; a missing value defaults to the empty string, matches nothing and fails
	 * the reload.
	 */
	private boolean loadCashAwardType(FileConfiguration cfg)
	{
		String cashAwardTypestr=cfg.getString("signSource.cash","");
		AwardType cashAwardType=null;
		for(AwardType type:AwardType.values())
		{
			if(type.toString().equalsIgnoreCase(cashAwardTypestr))
			{
				cashAwardType=type;
			}
		}
		
		if(cashAwardType!=null)
		{
			switch(cashAwardType)
			{
			case System:		this.cashAwardFromGuild=false;break;
			case Guild:			this.cashAwardFromGuild=true; break;
			default:
			}
		}
		else
		{
			Util_Message.warn("签到奖励来源--金钱来源设置无效！");
			return false;
		}
		Util_Message.debug("--已加载签到奖励来源--金钱来源：" + cashAwardType.toString());
		return true;
	}
	
	private boolean loadSystemSignAwardItem(FileConfiguration cfg)
	{
		// Each non-blank entry is resolved by the item manager; one unresolvable entry aborts the
		// load and leaves signAwardItems as it was.
		List<String> items = cfg.getStringList("sign.signItem");
		List<ItemStack> tmpItems = new ArrayList<ItemStack>();
		ItemStack item;
		if (!items.isEmpty())
		{
			
			for (String key : items)
			{
				if (key.length() == 0)
				{
					continue;
				}
				item = plugin.getItemManager().resolveItem(key, null);
				if (item != null)
				{
					tmpItems.add(item);
					Util_Message.debug("---成功加载签到奖励物品：" + item.getItemMeta().getDisplayName());
				}
				else
				{
					Util_Message.warn("加载签到奖励物品：" + key + " 失败！");
					return false;
				}
			}
		}
		
		if(tmpItems.size()!=0)
		{
			this.signAwardItems = tmpItems.toArray(new ItemStack[] {});
		}
		else
		{
			this.signAwardItems = new ItemStack[] {};
			Util_Message.debug("---未定义任何签到奖励物品！");
		}
		
		return true;
	}
	
	private boolean loadSystemSignAwardCash(FileConfiguration cfg)
	{
		// The value must be a YAML integer and at least zero; zero is allowed and means no cash.
		if(!cfg.isInt("sign.signCash"))
		{
			return false;
		}
		this.signAwardCash = cfg.getInt("sign.signCash");
		if(this.signAwardCash<0)
		{
			return false;
		}
		return true;
	}
	
	private void loadSystemAwardItemString()
	{
		// Builds text such as "name(x3)，" for each item, using the display name or, if absent, the
		// material name. The separator also follows the last item, and "无" is used when there are
		// no items.
		StringBuilder sb=new StringBuilder();
		for(int i=0;i<this.signAwardItems.length;i++)
		{
			ItemStack item = this.signAwardItems[i];
			String name=item.getItemMeta().getDisplayName();
			if(name==null)
			{
				name=item.getType().name();
			}
			sb.append(name)
					.append(ChatColor.RESET).append(ChatColor.DARK_AQUA).append("(")
					.append(ChatColor.LIGHT_PURPLE).append("x").append(ChatColor.YELLOW).append(item.getAmount())
					.append(ChatColor.DARK_AQUA).append(")").append(ChatColor.DARK_PURPLE)
					.append("，").append(ChatColor.RESET);
		}
		if(sb.length()>0)
			this.systemAwardItemString=sb.toString();
		else
			this.systemAwardItemString="无";
	}
	
	protected enum AwardType
	{
		System,Guild
	}

}
