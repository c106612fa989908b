/*
 * Guarded guild actions, each with the minimum member grade it needs; setNeedGrade changes that
 * grade for every use of the constant.
 */
package com.sydarex.epicguild.action;

public enum ActionType {
	Guild_Delete(200),Guile_Invite_Player(10),Guild_Rank(100),Guild_Upgrade(150),
	Accept_Apply(80),Set_Location(150),Guild_Kick(150),Guild_Set_PVP(150),Set_SignReward_Cash(180);
	
	private int needGrade;

	ActionType(int needGrade) {
		this.needGrade=needGrade;
	}

	public int getNeedGrade() {
		return needGrade;
	}

	public void setNeedGrade(int needGrade) {
		this.needGrade = needGrade;
	}



}
