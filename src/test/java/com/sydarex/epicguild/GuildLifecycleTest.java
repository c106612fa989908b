/*
 * Covers guild creation, listing, the info, me and top views, upgrades, deletion and persistence,
 * checking the exact output text and players' balances. Refusals are checked to leave money and
 * items in place. dataComesBackAfterRestart also reads the MySQL table directly, then restarts the
 * server to show that the state is loaded back.
 */
package com.sydarex.epicguild;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.junit.Test;

import com.sydarex.epicguild.sql.DatabaseManager.EpicSQL;

public class GuildLifecycleTest extends ServerTest {

	@Test
	public void createTakesCashAndRefusesWithoutLosingMoney() throws Exception {
		start();
		// Creating costs 100, leaving 900 of 1000; each later refusal (already in a guild, a
		// duplicate name, an 11-character name over the limit of 10, only 99 money) leaves the
		// balance untouched.
		assertThat(run("money Alice 1000", "Alice /guild create Knights", "money Alice"),
				containsString("Alice: §e[§b史诗公会§e]§a§b恭喜你成功创建了公会: §aKnights ！\nAlice has 900.0"));
		assertThat(run("Alice /guild create Other", "money Alice"), containsString("你已经在一个公会中了！\nAlice: §e[§b史诗公会§e]§a创建公会失败！\nAlice has 900.0"));
		run("money Bob 1000");
		assertThat(run("Bob /guild create Knights", "money Bob"), containsString("同样的公会名已经存在！\nBob: §e[§b史诗公会§e]§a创建公会失败！\nBob has 1000.0"));
		// Unlike the other refusals, the name-length refusal is followed straight by the balance
		// line, with no general failure line in between.
		assertThat(run("Bob /guild create ElevenChars", "money Bob"), containsString("公会名字最大长度为10！\nBob has 1000.0"));
		assertThat(run("money Bob 99", "Bob /guild create Poor", "money Bob"), containsString("你的金钱不足！\nBob: §e[§b史诗公会§e]§a创建公会失败！\nBob has 99.0"));
	}

	@Test
	public void createNeedsTheConfiguredItem() throws Exception {
		// With a required item, creation fails and the money stays until the item is held, and a
		// successful create removes the item from the inventory.
		config("CreateGuildItem", "GuildBread");
		start();
		assertThat(run("money Alice 1000", "Alice /guild create Knights", "money Alice"), containsString("才能创建公会！\nAlice has 1000.0"));
		run("op Alice", "Alice /gadmin getitem GuildBread");
		Player alice = Bukkit.getPlayerExact("Alice");
		assertTrue(alice.getInventory().contains(EpicGuild.getInstance().getItemManager().getItem("GuildBread")));
		assertThat(run("Alice /guild create Knights"), containsString("成功创建了公会"));
		assertFalse(alice.getInventory().contains(EpicGuild.getInstance().getItemManager().getItem("GuildBread")));
	}

	@Test
	public void listShowsTenGuildsAPage() throws Exception {
		start();
		// Eleven guilds, G10 to G20 with one owner each, give page 1 ten entries and page 2 one;
		// entries are counted as the split length minus one.
		for (int i = 10; i <= 20; i++) {
			run("money P" + i + " 1000", "P" + i + " /guild create G" + i);
		}
		String page1 = run("P10 /guild list 1");
		assertEquals(10, page1.split("公会名：").length - 1);
		assertEquals(page1, run("P10 /guild list"));
		String page2 = run("P10 /guild list 2");
		assertEquals(1, page2.split("公会名：").length - 1);
		// Takes the single G name off page 2 and checks it is absent from page 1, so the pages do
		// not overlap; a bare list equals page 1.
		assertFalse(page1.contains(page2.replaceAll("(?s).*(G\\d\\d).*", "$1")));
		assertEquals("P10: §e[§b史诗公会§e]§c[页数]必须是一个大于零的整数！\n", run("P10 /guild list 0"));
		assertEquals("P10: §e[§b史诗公会§e]§c[页数]必须是一个整数！\n", run("P10 /guild list x"));
	}

	@Test
	public void infoMeAndTop() throws Exception {
		// TopLength 2 with Dragons at 3, Owls at 2 and Knights at 1 leaves Knights off the top
		// list.
		config("TopLength", 2);
		start();
		run("money Alice 1000", "Alice /guild create Knights", "money Carol 1000", "Carol /guild create Dragons",
				"money Dave 1000", "Dave /guild create Owls", "/gadmin level set Dragons 3", "/gadmin level set Owls 2");
		member("Alice", "Bob");
		member("Alice", "Erin");
		// Erin is made an elder and then quits, so info counts 3 members with 2 online and shows
		// her name in §7 while online members are in §a.
		run(
				"Alice /guild rank Erin 长老", "Erin quit");
		String info = run("Alice /guild info");
		assertThat(info, containsString("公会名： §eKnights"));
		assertThat(info, containsString("成员数量： §b3§d/§610§e(在线：§b2§e)"));
		assertThat(info, containsString("§aAlice§e[§b会长§e]"));
		// Bob's place in the member list is not fixed, so either separator may follow his name.
		assertTrue(info.matches("(?s).*§aBob(§d,| \\|).*"));
		assertThat(info, containsString("§7Erin§e[§b长老§e]"));
		String other = run("Alice /guild info Dragons");
		assertThat(other, containsString("公会名： §eDragons"));
		// Another guild's info leaves out the member list.
		assertThat(other, not(containsString("成员列表")));
		assertThat(run("Alice /guild info Nope"), containsString("公会：§eNope§c 不存在！"));
		assertThat(run("Zed /guild info"), containsString("你不在一个公会中！"));

		assertThat(run("Bob /guild me"), containsString("你当前所在公会：§eKnights | §a你的职位为：§b成员"));
		assertThat(run("Zed /guild me"), containsString("你不在一个公会中！"));

		String top = run("Alice /guild top");
		assertThat(top, containsString("第§b1§6名：§e公会名：§d§l§oDragons"));
		assertThat(top, containsString("第§b2§6名：§e公会名：§a§oOwls §r§e公会等级：§b2 "));
		assertThat(top, not(containsString("Knights")));
	}

	@Test
	public void upgradePaysFromGuildCash() throws Exception {
		start();
		run("money Alice 1000", "Alice /guild create Knights");
		member("Alice", "Bob");
		// Upgrading from level 1 needs 500 cash; 1600 pays for two upgrades and leaves 100, so
		// going from 2 to 3 cost 1000, and the member cap grows from 10 to 20 by level 3.
		assertThat(run("Alice /guild upgrade"), containsString("公会资金不足，至少需要500！"));
		run("/gadmin cash set Knights 1600");
		assertThat(run("Alice /guild upgrade"), containsString("公会成功升到2级！"));
		assertThat(run("Alice /guild upgrade"), containsString("公会成功升到3级！"));
		assertThat(run("Alice /guild info"), containsString("资金： §6100 | §a会长： §bAlice | §a成员数量： §b2§d/§620"));
		assertThat(run("Bob /guild upgrade"), containsString("你没有足够的公会职位来执行这个操作！"));
		// Level 10 is the cap here, so cash no longer matters.
		run("/gadmin level set Knights 10", "/gadmin cash set Knights 5000");
		assertThat(run("Alice /guild upgrade"), containsString("公会等级已达上限，无法继续升级！"));
	}

	@Test
	public void deleteWaitsForConfirm() throws Exception {
		start();
		run("money Alice 1000", "Alice /guild create Knights");
		member("Alice", "Bob");
		assertThat(run("Bob /guild delete"), containsString("你没有足够的公会职位来执行这个操作！"));
		// A bare delete followed by cancel keeps the guild; delete with a reason word only asks
		// for the confirm step, and confirm dissolves the guild and ends Bob's membership.
		run("Alice /guild delete", "Alice /guild delete cancel");
		assertThat(run("Alice /guild list"), containsString("Knights"));
		assertThat(run("Alice /guild delete 再见"), containsString("/guild delete confirm"));
		assertThat(run("Alice /guild delete confirm"), containsString("你解散了公会: §aKnights"));
		assertThat(run("Bob /guild me"), containsString("你不在一个公会中！"));
		assertThat(run("Alice /guild list"), containsString("服务器暂时没有任何公会！"));
	}

	@Test
	public void dataComesBackAfterRestart() throws Exception {
		// Sign money comes from guild cash here, so the signset reward of 7 can be checked after
		// the restart.
		config("signSource.cash", "Guild");
		start();
		run("money Alice 1000", "Alice /guild create Knights");
		member("Alice", "Bob");
		// Dragons is created and then deleted, so it must be absent both from the table and after
		// the restart.
		run("Alice /guild rank Bob 长老", "/gadmin cash set Knights 777", "/gadmin level set Knights 4",
				"Alice tp world 10 64 -5", "Alice /guild location set", "Alice /guild signset cash 7",
				"money Carol 1000", "Carol /guild create Dragons", "Carol /guild delete", "Carol /guild delete confirm");

		// the timed save writes while the server runs
		EpicGuild.getInstance().getDatabaseManager().saveDatabaseDB(false);
		// Reads the guild table directly: exactly one row, Knights with level 4 and cash 777.
		try (Connection c = DriverManager.getConnection("jdbc:mysql://localhost:3306/epicguild_test?useSSL=false", "epicguild", "epicguild");
				ResultSet rs = c.createStatement().executeQuery("SELECT guild_name, level, cash FROM epic_guild")) {
			assertTrue(rs.next());
			assertEquals("Knights 4 777", rs.getString(1) + " " + rs.getInt(2) + " " + rs.getInt(3));
			assertFalse(rs.next());
		}
		// each save queries the tables; their statements end with the results
		ResultSet guilds = EpicGuild.getInstance().getDatabaseManager().excuteQuery(EpicSQL.QUERY_GUILD);
		// The statement is fetched before the result set is closed, because JDBC does not allow
		// getStatement on a closed result set.
		Statement query = guilds.getStatement();
		guilds.close();
		assertTrue(query.isClosed());

		// After the restart each value below is read back from storage: level, cash, Bob's rank,
		// Carol in no guild, the location at 10 64 -5, and the sign reward of 7 paid to Bob.
		restart();
		assertThat(run("Alice /guild info"), containsString("等级： §b4 | §a公会资金： §6777"));
		assertThat(run("Alice /guild info"), containsString("Bob§e[§b长老§e]"));
		assertThat(run("Carol /guild me"), containsString("你不在一个公会中！"));
		assertThat(run("Alice /guild list"), not(containsString("Dragons")));
		assertThat(run("Alice /guild location", "Alice tp world 0 0 0", "Bob /guild location"), containsString("成功传送到公会驻地！"));
		assertEquals("world 10.0 64.0 -5.0", Bukkit.getPlayerExact("Bob").getLocation().toString());
		assertThat(run("Bob /guild sign", "money Bob"), containsString("Bob has 7.0"));
	}
}
