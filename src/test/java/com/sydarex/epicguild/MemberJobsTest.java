/*
 * Exercises what members do inside a guild: donating money, daily sign rewards paid by the server
 * or from guild cash, the guild location, member PvP protection and guild chat. knights() sets up
 * Alice as owner of Knights with Bob as a plain member after each test starts the server.
 */
package com.sydarex.epicguild;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.Test;

import com.sydarex.epicguild.command.BaseCommand;

public class MemberJobsTest extends ServerTest {

	/**
	 * Alice pays 100 of her 1000 to found Knights, and member adds Bob with the plain member rank.
	 */
	private void knights() throws Exception {
		run("money Alice 1000", "Alice /guild create Knights");
		member("Alice", "Bob");
	}

	@Test
	public void payMovesMoneyIntoGuildCash() throws Exception {
		start();
		knights();
		// Alice starts at 900, and paying 100 leaves 800 and puts 100 into guild cash; an amount
		// that is not an integer, zero, or 801 (more than she holds) is refused, and 801 moves
		// nothing.
		assertThat(run("Alice /guild pay 100", "money Alice"), containsString("你成功向公会捐赠了100元\nAlice has 800.0"));
		assertThat(run("Alice /guild info"), containsString("资金： §6100"));
		assertThat(run("Alice /guild pay x"), containsString("捐赠的数量必须是一个整数！"));
		assertThat(run("Alice /guild pay 0"), containsString("捐赠的数量必须大于零！"));
		assertThat(run("Alice /guild pay 801", "money Alice"), containsString("捐赠失败！\nAlice has 800.0"));
		assertThat(run("Zed /guild pay 5"), containsString("你不在一个公会中！"));
		assertThat(run("Alice /guild info"), containsString("资金： §6100"));
	}

	@Test
	public void systemSignPaysOnceADay() throws Exception {
		start();
		knights();
		// The default reward is 50 money and one GuildBread; the day's record is kept as one file
		// under data/signed, and after a restart it still blocks a second sign.
		assertThat(run("Bob /guild sign", "money Bob"), containsString("签到成功！金钱：50，物品：§6公会面包§r§3(§dx§e1§3)§5，§r\nBob has 50.0"));
		assertTrue(Bukkit.getPlayerExact("Bob").getInventory().contains(EpicGuild.getInstance().getItemManager().getItem("GuildBread")));
		assertThat(run("Bob /guild sign"), containsString("当天已签到过，不能重复签到！"));
		assertEquals(1, new File(folder.getRoot(), "plugins/EpicGuild/data/signed").list().length);
		restart();
		assertThat(run("Bob /guild sign", "money Bob"), containsString("当天已签到过，不能重复签到！\nBob has 0.0"));
		assertThat(run("Zed /guild sign"), containsString("你不在一个公会中！"));

		// With no room for the reward item the sign is refused; once the dirt is removed it pays
		// 50.
		Inventory full = server.join("Alice").getInventory();
		for (int i = 0; i < full.getSize(); i++) {
			full.addItem(new ItemStack(Material.DIRT));
		}
		assertThat(run("Alice /guild sign"), containsString("背包空间不足，请至少空出§e1§c的空间用来接收物品！"));
		full.remove(new ItemStack(Material.DIRT));
		assertThat(run("Alice /guild sign", "money Alice"), containsString("Alice has 50.0"));

		// midnight passes: what Alice signed is yesterday's
		BaseCommand sign = EpicGuild.getInstance().getCommandHander().getRegisteredCommand().stream()
				.filter(c -> "sign".equals(c.getCmd())).findFirst().get();
		// Passing midnight is imitated through the sign command's private path and day fields: the
		// record file is renamed to yesterday.yml, path points at it, and day moves back one
		// within 0..6 (0 becomes 6, 3 becomes 2), after which Alice is paid again, going from 50
		// to 100.
		Field path = sign.getClass().getDeclaredField("path");
		Field day = sign.getClass().getDeclaredField("day");
		path.setAccessible(true);
		day.setAccessible(true);
		File today = new File(folder.getRoot(), "plugins/EpicGuild/" + path.get(sign));
		assertTrue(today.renameTo(new File(today.getParentFile(), "yesterday.yml")));
		path.set(sign, "data/signed/yesterday.yml");
		day.set(sign, (day.getInt(sign) + 6) % 7);
		assertThat(run("Alice /guild sign", "money Alice"), containsString("Alice has 100.0"));
	}

	@Test
	public void guildSignPaysTheGuildsRewardFromItsCash() throws Exception {
		// Money now comes from guild cash and the item reward is removed, so the success message
		// reports no item.
		config("signSource.cash", "Guild");
		config("sign.signItem", null);
		start();
		knights();
		// Only a ranked member may set the reward; it must be a positive integer and the field
		// must be cash.
		assertThat(run("Bob /guild signset cash 30"), containsString("你没有足够的公会职位来执行这个操作！"));
		assertThat(run("Alice /guild signset cash x"), containsString("签到金钱奖励必须是一个整数！"));
		assertThat(run("Alice /guild signset cash 0"), containsString("签到金钱奖励必须大于零！"));
		assertThat(run("Alice /guild signset gold 30"), containsString("命令格式错误！"));
		assertThat(run("Alice /guild signset cash 30"), containsString("签到金钱奖励数量设为 30 ！"));
		// With 30 configured and no guild cash the sign fails; after cash is set to 40 it pays 30
		// and leaves 10.
		assertThat(run("Bob /guild sign"), containsString("获得签到金钱失败！原因：公会资金不足！"));
		run("/gadmin cash set Knights 40");
		assertThat(run("Bob /guild sign", "money Bob"), containsString("签到成功！金钱：30，物品：无\nBob has 30.0"));
		assertThat(run("Alice /guild info"), containsString("资金： §610 | "));
	}

	@Test
	public void locationIsSetAndVisited() throws Exception {
		start();
		knights();
		assertThat(run("Bob /guild location"), containsString("你所在的公会暂未设置公会驻地！"));
		assertThat(run("Bob /guild location set"), containsString("你没有足够的公会职位来执行这个操作！"));
		// The location is Alice's position when it is set, and Bob is teleported to exactly those
		// coordinates.
		assertThat(run("Alice tp world 3 70 -3", "Alice /guild location set"), containsString("(§2世界:§dworld,§2X:§d3,§2Y:§d70,§2Z:§d-3§a)"));
		assertThat(run("Bob /guild location"), containsString("成功传送到公会驻地！"));
		assertEquals("world 3.0 70.0 -3.0", Bukkit.getPlayerExact("Bob").getLocation().toString());
		assertThat(run("Zed /guild location"), containsString("你不在一个公会中！"));
	}

	@Test
	public void pvpBetweenMembersIsCancelledWhileOff() throws Exception {
		start();
		knights();
		run("money Carol 1000", "Carol /guild create Dragons");
		// Melee and projectile hits between members of one guild are cancelled while guild PvP is
		// off; hits across guilds, or involving a player in no guild, go through, and the owner's
		// toggle switches this both ways.
		assertThat(run("Alice hit Bob", "Bob shoot Alice"), containsString("Alice hit Bob: cancelled\nBob shoot Alice: cancelled"));
		assertThat(run("Carol hit Alice", "Carol shoot Bob", "Zed hit Alice", "Alice hit Zed"), not(containsString(": cancelled")));
		assertThat(run("Bob /guild pvp"), containsString("你没有足够的公会职位来执行这个操作！"));
		assertThat(run("Alice /guild pvp"), containsString("你已开启公会PVP！"));
		assertThat(run("Alice hit Bob", "Bob shoot Alice"), not(containsString(": cancelled")));
		assertThat(run("Alice /guild pvp", "Alice hit Bob"), containsString("你已关闭公会PVP！\nAlice hit Bob: cancelled"));
	}

	@Test
	public void guildChatReachesOnlyTheGuild() throws Exception {
		start();
		knights();
		run("money Carol 1000", "Carol /guild create Dragons", "Zed say");
		assertThat(run("Bob say hello"), containsString("Zed: §e[§aKnights§e]<Bob> hello"));
		// In guild chat mode Bob's lines carry the guild tag and reach Knights members but not
		// Carol, while Zed's plain chat still reaches him; toggling again sends Bob's lines
		// publicly with the guild name tag.
		assertThat(run("Bob /guild chat"), containsString("你已开启公会聊天！"));
		String chat = run("Bob say secret");
		assertThat(chat, containsString("Alice: §e[§a公会§e]<Bob> secret\n"));
		assertThat(chat, containsString("Bob: §e[§a公会§e]<Bob> secret\n"));
		assertThat(chat, not(containsString("Carol:")));
		assertThat(run("Zed say plain"), containsString("Bob: <Zed> plain"));
		assertThat(run("Bob /guild chat", "Bob say open"), containsString("Carol: §e[§aKnights§e]<Bob> open"));
	}
}
