/*
 * Covers how players come and go: invitations and accepting them, applications admitted by ranked
 * members, kicking, leaving, setting ranks, and membership after a restart. guilds() starts the
 * server with Alice owning Knights and Carol owning Dragons, and member adds further players to a
 * guild.
 */
package com.sydarex.epicguild;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MembershipTest extends ServerTest {

	/**
	 * Alice and Carol each pay 100 of 1000 to found their guilds.
	 */
	private void guilds() throws Exception {
		start();
		run("money Alice 1000", "Alice /guild create Knights", "money Carol 1000", "Carol /guild create Dragons");
	}

	@Test
	public void invitedPlayerAcceptsAndJoins() throws Exception {
		guilds();
		run("Bob /guild me", "Dan /guild me");
		assertThat(run("Alice /guild invite Bob"), containsString("Bob: §e[§b史诗公会§e]§a§a你收到了来自公会§b Knights §a的§e Alice §b发出的公会邀请！"));
		run("Carol /guild invite Bob");
		String list = run("Bob /guild accept");
		assertThat(list, containsString("Alice§a邀请你进入公会：§eKnights"));
		assertThat(list, containsString("Carol§a邀请你进入公会：§eDragons"));
		// The order of the accept list is not fixed, so the index of Alice's entry is read from
		// the text: 1 if she is listed first, otherwise 2.
		String joined = run("Bob /guild accept " + (list.indexOf("Alice§a") < list.indexOf("Carol§a") ? 1 : 2));
		assertThat(joined, containsString("Bob: §e[§b史诗公会§e]§a你成功加入了公会：Knights"));
		assertThat(joined, containsString("Alice: §e[§b史诗公会§e]§a§b玩家§aBob加入了公会！"));
		// Every Knights member is told of the join, and Bob appears in the member list.
		assertTrue(run("Alice /guild info").matches("(?s).*§aBob(§d,| \\|).*"));

		run("Alice /guild invite Dan");
		// clear empties the invitations, so the list then reads as empty.
		assertThat(run("Dan /guild accept clear", "Dan /guild accept"), containsString("你没有收到任何邀请！"));
	}

	@Test
	public void invitationRefusals() throws Exception {
		// A limit of one invitation per player and two members per guild makes each refusal easy
		// to reach.
		config("MaxInviteCount", 1);
		config("BasePlayerLimit", 2);
		guilds();
		member("Alice", "Bob");
		assertThat(run("Bob /guild invite Dan"), containsString("你没有足够的公会职位来执行这个操作！"));
		assertThat(run("Alice /guild invite Nobody"), containsString("该玩家不存在！"));
		assertThat(run("Alice /guild invite Carol"), containsString("玩家Carol已经在一个公会中了！"));
		run("Dan /guild me", "Carol /guild invite Dan");
		// Dan already holds Carol's invitation, so Alice's is refused; only index 1 is valid, and
		// both an out-of-range and a non-numeric index give the same range hint.
		assertThat(run("Alice /guild invite Dan"), containsString("玩家 §eDan§c 的邀请列表已满！"));
		assertThat(run("Dan /guild accept 2"), containsString("请输入一个1-1的整数"));
		assertThat(run("Dan /guild accept one"), containsString("请输入一个1-1的整数"));

		// Knights is full (2 of 2)
		run("Dan /guild accept clear", "Alice /guild invite Dan");
		// Knights holds Alice and Bob, 2 of 2, so Dan's accept fails.
		assertThat(run("Dan /guild accept 1"), containsString("公会§eKnights§d人数已满，无法加入该公会！"));

		// the inviter left Dragons: the invitation is no longer valid
		run("Dan /guild accept clear");
		member("Carol", "Erin");
		run("Carol /guild rank Erin 长老", "Erin /guild invite Dan", "Carol /guild kick Erin");
		assertThat(run("Dan /guild accept 1"), containsString("对不起，该邀请已失效！"));
	}

	@Test
	public void applicationIsAdmitted() throws Exception {
		guilds();
		member("Alice", "Bob");
		member("Alice", "Erin");
		run("Alice /guild rank Erin 长老");
		// The application notice goes to the owner Alice and the elder Erin but not to Bob, a
		// plain member, who may not open the list either.
		String applied = run("Dan /guild join Knights");
		assertThat(applied, containsString("Dan: §e[§b史诗公会§e]§a§a你向公会 §bKnights §a发出了申请！"));
		assertThat(applied, containsString("Alice: §e[§b史诗公会§e]§a§a玩家§b Dan §a申请加入公会！"));
		assertThat(applied, containsString("Erin: "));
		assertThat(applied, not(containsString("Bob: ")));
		assertThat(run("Bob /guild accept"), containsString("你没有足够的公会职位来执行这个操作！"));
		assertThat(run("Erin /guild accept"), containsString("1、§eDan§a申请加入公会！"));
		// Admitting tells the elder who acted, and every member hears of the join.
		String admitted = run("Erin /guild accept 1");
		assertThat(admitted, containsString("Erin: §e[§b史诗公会§e]§a§eDan§a已成功加入了公会！"));
		assertThat(admitted, containsString("Bob: §e[§b史诗公会§e]§a§b玩家§aDan加入了公会！"));
		assertThat(run("Dan /guild me"), containsString("Knights"));

		// The owner's clear empties the applications.
		run("Fay /guild join Knights", "Alice /guild accept clear");
		assertThat(run("Alice /guild accept"), containsString("公会当前没有收到任何申请！"));
	}

	@Test
	public void applicationRefusals() throws Exception {
		// With one application slot and a one-member limit, Knights is full with Alice alone: a
		// second applicant is refused, and admitting Dan fails and leaves him outside.
		config("MaxApplyCount", 1);
		config("BasePlayerLimit", 1);
		guilds();
		assertThat(run("Dan /guild join Nope"), containsString("公会：§eNope§c 不存在！"));
		assertThat(run("Alice /guild join Dragons"), containsString("你已经在一个公会中了！"));
		run("Dan /guild join Knights");
		assertThat(run("Erin /guild join Knights"), containsString("公会 §eKnights§c 的申请列表已满！"));
		assertThat(run("Alice /guild accept 1"), containsString("你的公会人数已满，无法接收新的玩家！"));
		assertThat(run("Dan /guild me"), containsString("你不在一个公会中！"));
	}

	@Test
	public void kickNeedsAHigherGrade() throws Exception {
		guilds();
		member("Alice", "Bob");
		member("Alice", "Erin");
		member("Alice", "Dan");
		run("Alice /guild rank Erin 长老", "Alice /guild rank Dan 长老");
		// A plain member cannot kick, nor can one elder kick another; an elder can kick a plain
		// member, who is told who kicked him while the rest get a leave message.
		assertThat(run("Bob /guild kick Erin"), containsString("你没有足够的公会职位来执行这个操作！"));
		assertThat(run("Erin /guild kick Dan"), containsString("你没有足够的公会职位来执行这个操作！"));
		assertThat(run("Erin /guild kick Carol"), containsString("玩家§eCarol§c不在此公会中！"));
		String kicked = run("Erin /guild kick Bob");
		assertThat(kicked, containsString("Bob: §e[§b史诗公会§e]§a§d你已被Erin踢出公会！"));
		assertThat(kicked, containsString("Alice: §e[§b史诗公会§e]§a§e玩家§aBob退出了公会！"));
		assertThat(run("Bob /guild me"), containsString("你不在一个公会中！"));
	}

	@Test
	public void memberLeavesButTheOwnerCannot() throws Exception {
		guilds();
		member("Alice", "Bob");
		String left = run("Bob /guild leave");
		// Leaving notifies the rest of the guild; the owner cannot leave, and a second leave finds
		// Bob in no guild.
		assertThat(left, containsString("Bob: §e[§b史诗公会§e]§a§e你退出了公会！"));
		assertThat(left, containsString("Alice: §e[§b史诗公会§e]§a§e玩家§aBob退出了公会！"));
		assertThat(run("Alice /guild leave"), containsString("会长不能退会"));
		assertThat(run("Bob /guild leave"), containsString("你不在一个公会中！"));
	}

	@Test
	public void rankListsAndSetsRanks() throws Exception {
		guilds();
		// Ranks are listed from the owner rank down to plain member.
		assertThat(run("Alice /guild rank"), containsString("§b会长 | 副会长 | 长老 | 精英 | 成员 | "));
		member("Alice", "Bob");
		member("Alice", "Erin");
		member("Alice", "Dan");
		String ranked = run("Alice /guild rank Bob 副会长");
		assertThat(ranked, containsString("Alice: §e[§b史诗公会§e]§a§a你成功将§bBob§a的职位设置为§b副会长§a！"));
		assertThat(ranked, containsString("Bob: §e[§b史诗公会§e]§a§a你的职位已被设置为：§b副会长§a！"));
		// As vice owner Bob can make Erin an elder, but cannot change his own rank, raise Dan to
		// his own rank or touch the owner; the elder Erin is refused as well.
		run("Bob /guild rank Erin 长老");
		assertThat(run("Bob /guild rank Bob 精英"), containsString("你没有足够的公会职位"));
		assertThat(run("Bob /guild rank Dan 副会长"), containsString("你没有足够的公会职位"));
		assertThat(run("Bob /guild rank Alice 精英"), containsString("你没有足够的公会职位"));
		assertThat(run("Bob /guild rank Carol 精英"), containsString("玩家§eCarol§c不在此公会中！"));
		assertThat(run("Bob /guild rank Dan 国王"), containsString("不存在此公会职位：§e国王§c！"));
		assertThat(run("Erin /guild rank Dan 精英"), containsString("你没有足够的公会职位"));
		// Only Erin holds the elder rank, so the word appears once in the info text.
		assertEquals(1, run("Alice /guild info").split("长老").length - 1);
	}

	@Test
	public void membersAreSeenOnlineAfterRestart() throws Exception {
		guilds();
		member("Alice", "Bob");
		run("Alice /guild rank Bob 长老");
		// After the restart, online members are counted again, guild chat reaches Bob, and
		// application notices go to him as an elder.
		restart();
		run("Alice /guild chat", "Bob tp world 5 64 5");
		assertThat(run("Alice /guild info"), containsString("(在线：§b2§e)"));
		assertThat(run("Alice say hi"), containsString("Bob: §e[§a公会§e]<Alice> hi"));
		assertThat(run("Dan /guild join Knights"), containsString("Bob: §e[§b史诗公会§e]§a§a玩家§b Dan §a申请加入公会！"));
	}
}
