/*
 * Holds one guild's state: level, experience, cash, home location, member grades, buffs with their
 * expiry times, and pending join applications keyed by player name. The member cap in playerLimit
 * is not computed here; GuildManager.checkGuildNotFull writes it, and the public addMember checks
 * against it. Accepting an application moves the applicant from the application map into the
 * member map and points the member back at this guild; delMember and clearMembers undo that
 * back-reference.
 */
package com.sydarex.epicguild.guild;

import com.sydarex.epicguild.EpicGuild;
import com.sydarex.epicguild.action.GuildApplyAction;
import com.sydarex.epicguild.buff.IGuildBuff;
import com.sydarex.epicguild.guild.member.GuildMember;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;

public final class Guild {
	private EpicGuild plugin;
	private final String name;
	private int level;
	private int exp;
	private String owner;
	private final long createDate;
	private int cash;//公会资金

	private Location location; // 公会驻地
	private int playerLimit; // 玩家限制，由插件进行刷新
	private boolean pvp; // 是否允许PVP
	private int signAwardCash; // 签到奖励的资金，由插件进行刷新

	/**
	 * Maps each member to a grade; the manager gives owners grade 200, while the public addMember
	 * takes the rank manager's member rank.
	 */
	private Map<GuildMember, Integer> members = new HashMap<>();
	private Map<IGuildBuff, Long> buffs = new HashMap<>();
	private Map<String, GuildApplyAction> applyList = new ConcurrentHashMap<>();

	protected Guild(EpicGuild plugin, String name, String owner, long createDate) {
		this.plugin = plugin;
		this.name = name;
		this.owner = owner;
		this.createDate = createDate;
		this.level = 1;
	}

	protected void setOwner(String playerName) {
		this.owner = playerName;
	}
	public synchronized void setLevel(int level){
		this.level = level;
	}
	public int getLevel() {
		return level;
	}
	public int getExp(){
		return exp;
	}
	protected void setExp(int exp){
		this.exp = exp;
	}
	public long getCreateDate() {
		return createDate;
	}

	public String getOwner() {
		return owner;
	}

	public String getName() {
		return name;
	}

	public int getCash() {
		return cash;
	}

	public boolean isPvp() {
		return pvp;
	}

	public void setPvp(boolean pvp) {
		this.pvp = pvp;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public boolean hasLocation() {
		if (location != null) {
			return true;
		} else {
			return false;
		}
	}

	public void setSignRewardCash(int signRewardCash) {
		this.signAwardCash = signRewardCash;
	}

	public int getSignAwardCash() {
		return this.signAwardCash;
	}

	public void setCash(int cash) {
		this.cash = cash;
	}

	public synchronized void addCash(int cash) {
		this.cash += cash;
	}

	/**
	 * Fails without any change when the result would drop below zero: with 50 cash, subtracting 80
	 * gives -30, so it returns false and cash stays 50.
	 */
	public synchronized boolean subtractCash(int cash) {
		int newCash = this.cash - cash;
		if (newCash < 0) {
			return false; // fail
		} else {
			this.cash = newCash;
			return true; // success
		}
	}

	public int getPlayerLimit() {
		return playerLimit;
	}

	public void setPlayerLimit(int playerLimit) {
		this.playerLimit = playerLimit;
	}

	public Map<IGuildBuff, Long> getBuffs() {
		return buffs;
	}

	public void addBuff(IGuildBuff buff, long outdateTime) {
		buffs.put(buff, outdateTime);
	}

	public void delBuff(IGuildBuff buff) {
		buffs.remove(buff);
	}

	public Map<GuildMember, Integer> getMembers() {
		return members;
	}

	/**
	 * Returns -1 for anyone not in the member map.
	 */
	public int getMemberGrade(GuildMember member) {
		Integer grade = members.get(member);
		if (grade != null) {
			return grade;
		}
		return -1;
	}

	/**
	 * Returns 0 when the member is added, 1 when they are already a member, and 2 when the member
	 * count has reached playerLimit. The limit is 0 until the manager sets it, so before that
	 * every new member gets 2.
	 */
	public int addMember(GuildMember member) {
		if (members.containsKey(member)) {
			return 1;
		}
		if (members.size() >= playerLimit) {
			return 2;
		}
		members.put(member, plugin.getRankManager().getMemberRank());
		return 0;
	}

	/**
	 * Puts the grade directly, skipping the duplicate and limit checks, so the manager can seat an
	 * owner even above the cap or overwrite an existing grade.
	 */
	protected void addMember(GuildMember member,int grade){
		members.put(member, grade);
	}
	
	public boolean setMemberGrade(GuildMember member, int level) {
		if (!members.containsKey(member)) {
			return false;
		}
		members.put(member, level);
		return true;
	}

	public boolean delMember(GuildMember member) {
		if (!members.containsKey(member)) {
			return false;
		}
		// Clears the member's back-reference to this guild before dropping it from the map.
		member.setGuild(null);
		members.remove(member);
		return true;
	}

	protected void clearMembers() {
		for (GuildMember member : members.keySet()) {
			member.setGuild(null);
		}
		members.clear();
	}

	public Collection<GuildApplyAction> getGuildApplys() {
		return applyList.values();
	}

	public void clearGuildApplys() {
		applyList.clear();
	}

	public int addGuildApply(GuildMember applier) {
		// Applications are keyed by player name, so a second one from the same name returns -1 and
		// the first one is kept.
		if (applyList.containsKey(applier.getPlayerName())) {
			return -1;
		}
		applyList.put(applier.getPlayerName(), new GuildApplyAction(applier));
		return 0;
	}

	/**
	 * @return 0-申请已接受 1-申请时间超期 2-无效申请 3-人数超限
	 */
	public int acceptGuildApply(String applierName) {
		GuildApplyAction apply = applyList.get(applierName);
		if (apply == null) {
			return 2;
		}
		if (apply.isValid()) {
			// Only the full case is mapped here. If the applicant is already a member, addMember
			// returns 1 and the flow carries on as an accepted application returning 0. When the
			// guild is full, the application stays in the list.
			if(addMember(apply.getSender())==2){
				return 3;
			}
			apply.getSender().setGuild(this);
			applyList.remove(applierName);
			return 0;
		} else {
			// An expired application is removed and the method reports 1.
			applyList.remove(applierName);
			return 1;
		}
	}

	public int getGuildApplyCount() {
		return applyList.size();
	}
	
	/**
	 * Delegates to the manager, which also refreshes playerLimit from the current level.
	 */
	public boolean checkNotFull(){
		return plugin.getGuildManager().checkGuildNotFull(this);
	}
}
