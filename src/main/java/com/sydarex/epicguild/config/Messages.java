/*
 * Holds every user-facing text of the plugin as public static strings. They fall into groups:
 * system names and message colours, ex_ texts for command and player-lookup errors, fail_ texts
 * for rejected guild actions, and broadcast or notification texts for guild events. None of the
 * fields has an initializer or is final. Each one stays null until some code assigns it, and any
 * code can reassign it.
 */
package com.sydarex.epicguild.config;

/**
 * 所有文字信息的相关
 */
public abstract class Messages {

	/**
	 * These five values share one declaration and follow the same rules as every other field here.
	 */
	public static String 	system_name,system_guild_name,
							success_msg_color,fail_msg_color,
							chat_prefix;
	
	/**
	 * 输错命令
	 */
	public static String	ex_command_usage;
	/**
	 * 异常消息-未能找到相关玩家
	 */
	public static String	ex_fail_found_player;
	/**
	 * 异常消息-玩家不在线
	 */
	public static String	ex_not_online_player;
	/**
	 * 异常消息-未知错误
	 */
	public static String	ex_unknown;
	/**
	 * 异常消息-不在帮会中
	 */
	public static String	fail_not_in_guild;
	/**
	 * 异常消息-不存在该帮会
	 */
	public static String	fail_guild_not_exist;
	/**
	 * 异常消息-不存在该成员
	 */
	public static String	fail_member_not_exist;
	/**
	 * 异常消息-已在帮会中
	 */
	public static String	fail_already_in_guild;
	/**
	 * 异常消息-等级不够
	 */
	public static String	fail_low_grade;
	/**
	 * 异常消息-职位不够
	 */
	public static String	fail_not_rank;
	/**
	 * 异常消息-已存在名字一样的帮会
	 */
	public static String	fail_exist_gname;
	
	public static String	fail_not_need_item;
	/**
	 * 异常消息-今日已签到
	 */
	public static String	fail_has_signed;
	/**
	 * 异常消息-背包空间不足
	 */
	public static String	fail_small_inv;
	
	/**
	 * 异常消息-申请列表已满
	 */
	public static String fail_full_invite;
	/**
	 * Unlike fail_full_invite above, this field has no doc comment.
	 */
	public static String fail_full_apply;
	
	public static String fail_target_guild_full;
	
	/**
	 * 异常消息-帮会人数已满
	 */
	public static String fail_guild_full;
	/**
	 * 异常消息-帮会等级上限
	 */
	public static String fail_guild_level_limit;
	
	/**
	 * 异常消息-资金不足
	 */
	public static String fail_low_cash;
	/**
	 * 异常消息-威望不足
	 */
	public static String fail_low_prestige;
	/**
	 * 异常拥有者尝试离开帮派
	 */
	public static String fail_owner_leave_guild;
	
	public static String fail_not_set_location;
	
	/**
	 * 创建帮会广播
	 */
	public static String create_guild;
	/**
	 * 辞散帮会
	 */
	public static String delete_guild;
	/**
	 * 加入帮会广播
	 */
	public static String join_guild;
	/**
	 * 离开帮会广播
	 */
	public static String left_guild;
	/**
	 * 被踢出帮会
	 */
	public static String kicked_from_guild;
	/**
	 * 其他人广播加入帮会
	 */
	public static String other_join_guild;
	/**
	 * 其他人广播离开帮会
	 */
	public static String other_left_guild;
	/**
	 * 帮会邀请广播
	 */
	public static String guild_invite;
	/**
	 * 接受到邀请
	 */
	public static String receive_invite;
	/**
	 * 帮会申请广播
	 */
	public static String guild_apply;
	/**
	 * 接受到申请
	 */
	public static String receive_apply;
	
	/**
	 * The guild texts from here to the end have no doc comments. How each one is used is fixed
	 * only by the code that reads it.
	 */
	public static String guild_donate_money;
	public static String guild_sign;
	public static String guild_ranked;
	public static String guild_rank_player;
	
	
	public static String guild_tp_location;
	
	public static String guild_set_location;
	
	public static String guild_set_signreward_cash;
	
	public static String guild_set_pvp_on;
	
	public static String guild_set_pvp_off;
	
	public static String guild_upgrade;
	
}
