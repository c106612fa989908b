package com.sydarex.epicguild.config;

import com.sydarex.epicguild.AbstractManager;
import com.sydarex.epicguild.EpicGuild;
import com.sydarex.epicguild.action.ActionType;
import com.sydarex.epicguild.util.Util_Message;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Maps rank names from rank.rankList to numeric grades. Owner and member are configured separately
 * and never enter rankMap.
 */
public class RankManager extends AbstractManager{

	private EpicGuild plugin;
	
	private String owner;
	private int ownerRank;
	private String member;
	private int memberRank;
	private Map<String,Integer> rankMap = new HashMap<String, Integer>();
	
	public RankManager(EpicGuild plugin) {
		this.plugin = plugin;
		reload();
	}

	@Override
	public boolean reload() {
		// loadRanks must run first, because ownerRank is the default grade for every action.
		loadRanks();
		loadPermissionGrade();
		return true;
	}
	
	public void loadRanks(){
		Util_Message.debug("正在加载职位......");
		FileConfiguration cfg = plugin.getConfigManager().getPluginConfig();
		owner = cfg.getString("rank.owner.Name", "会长");
		ownerRank = cfg.getInt("rank.owner.Grade", 200);
		member = cfg.getString("rank.member.Name", "成员");
		memberRank = cfg.getInt("rank.member.Grade", 10);
		rankMap.clear();
		List<String> ranks = cfg.getStringList("rank.rankList");
		if(ranks!=null){
			for(String rankSet:ranks){
				// Entries take the form "name|grade", for example "Elder|50" gives Elder = 50.
				// Only digits pass, so negative grades are rejected, while a digit string beyond
				// int range makes parseInt throw.
				String[] rank = rankSet.split("\\|");
				if(rank.length!=2||!rank[1].matches("[0-9]{1,}")){
					Util_Message.warn("--职位："+rankSet+" 格式不符合规范，将跳过加载！");
				}else{
					int level = Integer.parseInt(rank[1]);
					rankMap.put(rank[0], level);
					Util_Message.debug("--已加载职位："+rank[0]+" 权限等级"+level);
				}
			}
		}
	}
	
	public void loadPermissionGrade(){
		ConfigurationSection cfg = plugin.getConfigManager().getPluginConfig().getConfigurationSection("rank.rankLevel");
		// Without a rank.rankLevel section, the action grades keep whatever values they already
		// had.
		if(cfg!=null){
			ActionType.Guile_Invite_Player.setNeedGrade(cfg.getInt("Invite", ownerRank));
			ActionType.Guild_Rank.setNeedGrade(cfg.getInt("Rank", ownerRank));
			ActionType.Guild_Delete.setNeedGrade(cfg.getInt("Delete", ownerRank));
			ActionType.Guild_Kick.setNeedGrade(cfg.getInt("Kick", ownerRank));
			ActionType.Guild_Upgrade.setNeedGrade(cfg.getInt("Upgrade", ownerRank));
			ActionType.Accept_Apply.setNeedGrade(cfg.getInt("AcceptApply", ownerRank));
			ActionType.Set_Location.setNeedGrade(cfg.getInt("SetLocation", ownerRank));
			ActionType.Set_SignReward_Cash.setNeedGrade(cfg.getInt("SetSignRewardCash", ownerRank));
			ActionType.Guild_Set_PVP.setNeedGrade(cfg.getInt("SetPVP", ownerRank));
		}
	}
	
	public Map<String,Integer> getRankMap(){
		return Collections.unmodifiableMap(rankMap);
	}
	
	/**
	 * Returns -1 for unknown names, including the owner and member names.
	 */
	public int getRankLevel(String rank){
		Integer lvl = rankMap.get(rank);
		return lvl!=null?lvl.intValue():-1;
	}
	
	/**
	 * Searches rankList ranks before owner and member. Duplicate grades return whichever entry the
	 * HashMap yields first.
	 */
	public String getRankByGrade(int grade){
		for(Map.Entry<String,Integer> rank:rankMap.entrySet()){
			if(rank.getValue().intValue()==grade){return rank.getKey();}
		}
		if(ownerRank==grade){return owner;}
		if(memberRank==grade){return member;}
		return "未知";
	}

	public String getOwner() {
		return owner;
	}
	
	public int getOwnerRank(){
		return ownerRank;
	}

	public String getMember() {
		return member;
	}	
	
	public int getMemberRank(){
		return memberRank;
	}
}
