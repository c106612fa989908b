/*
 * Drives the server harness through admin commands and plugin hooks: /gadmin level and cash
 * changes and the events they fire, item handout, the debug switch, reloads after data files are
 * edited on disk, the Vault version check, chat placeholders, items from RPGItems and MoreItems,
 * and a prestige script. Tests call config before start when a setting must hold at load time,
 * then use run, whose returned text the assertions search. edit and dataFile change the plugin's
 * files between reloads and restarts.
 */
package com.sydarex.epicguild;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.junit.Test;

import com.sydarex.epicguild.event.GuildCashChangedEvent;
import com.sydarex.epicguild.event.GuildLevelChangedEvent;

public class AdminAndHooksTest extends ServerTest {

	/**
	 * Resolves a name inside the plugin's data folder under the harness folder root, the same
	 * files the running plugin loads.
	 */
	private File dataFile(String name) {
		return new File(folder.getRoot(), "plugins/EpicGuild/" + name);
	}

	/**
	 * Rewrites one key of a plugin YAML file on disk; the plugin keeps its loaded values until a
	 * matching /gadmin reload, which is what reloadTakesInEditedFiles checks.
	 */
	private void edit(String file, String key, Object value) throws Exception {
		YamlConfiguration cfg = YamlConfiguration.loadConfiguration(dataFile(file));
		cfg.set(key, value);
		cfg.save(dataFile(file));
	}

	/** What another plugin hears of a guild's level and cash. */
	public static class Changes implements Listener {
		/**
		 * Entries are kept in firing order as level old>new or cash old>new, so one list
		 * comparison checks both the values and their order across both event types.
		 */
		final List<String> heard = new ArrayList<>();

		@EventHandler
		public void onLevel(GuildLevelChangedEvent e) {
			heard.add("level " + e.getOldLevel() + ">" + e.getNewLevel());
		}

		@EventHandler
		public void onCash(GuildCashChangedEvent e) {
			heard.add("cash " + e.getOldCash() + ">" + e.getNewCash());
		}
	}

	@Test
	public void adminChangesLevelAndCash() throws Exception {
		start();
		run("money Alice 1000", "Alice /guild create Knights");
		// Registered only after Knights exists, so the list holds just the changes made by the
		// admin commands below.
		Changes changes = new Changes();
		Bukkit.getPluginManager().registerEvents(changes, EpicGuild.getInstance());
		// Trace from level 1: give 3 gives 4, take 1 gives 3, take 9 stops at 0 rather than -6,
		// set gives 7, and reset ignores its argument and gives 0; cash goes 0, 500, 0 (take 900
		// stops at 0), 42, 0.
		assertThat(run("/gadmin level give Knights 3"), containsString("的等级设为了：§b4"));
		assertThat(run("/gadmin level take Knights 1"), containsString("的等级设为了：§b3"));
		assertThat(run("/gadmin level take Knights 9"), containsString("的等级设为了：§b0"));
		assertThat(run("/gadmin level set Knights 7"), containsString("的等级设为了：§b7"));
		assertThat(run("/gadmin level reset Knights 0"), containsString("的等级设为了：§b0"));
		assertThat(run("/gadmin cash give Knights 500"), containsString("的资金设为了：§b500"));
		assertThat(run("/gadmin cash take Knights 900"), containsString("的资金设为了：§b0"));
		assertThat(run("/gadmin cash set Knights 42"), containsString("的资金设为了：§b42"));
		assertThat(run("/gadmin cash reset Knights 1"), containsString("的资金设为了：§b0"));
		// One event per command even when the value is clamped; for example, take 9 reports 3>0
		// and cash take 900 reports 500>0.
		assertEquals(Arrays.asList("level 1>4", "level 4>3", "level 3>0", "level 0>7", "level 7>0",
				"cash 0>500", "cash 500>0", "cash 0>42", "cash 42>0"), changes.heard);
		// An unknown guild, a level that is not an integer, negative cash and an unknown action
		// each get their own message.
		assertThat(run("/gadmin cash set Nope 5"), containsString("公会Nope不存在！"));
		assertThat(run("/gadmin level set Knights 2.5"), containsString("等级必须为一个数字且必须不小于零！"));
		assertThat(run("/gadmin cash set Knights -3"), containsString("资金必须为一个数字且必须不小于零！"));
		assertThat(run("/gadmin cash double Knights 3"), containsString("命令格式错误！正确格式为:§e/gadmin cash"));

		// The permission check is made on the sender: Alice is refused until opped, and then the
		// success message goes to her instead of the console.
		assertThat(run("Alice /gadmin cash set Knights 9"), containsString("对不起，你没有权限来使用这个命令！"));
		assertThat(run("op Alice", "Alice /gadmin cash set Knights 9"), containsString("Alice: §e[§b史诗公会§e]§a§a你成功将公会<§eKnights§a>的资金设为了：§b9"));
	}

	@Test
	public void getItemGivesItemsYmlItems() throws Exception {
		start();
		// getitem puts the items.yml entry into the op's first slot with its configured display
		// name; a plugin-prefixed key is rejected as malformed, an unknown key is reported as
		// undefined, and the console is refused as player-only.
		run("op Alice", "Alice /gadmin getitem GuildBread");
		ItemStack bread = server.join("Alice").getInventory().getContents()[0];
		assertEquals(Material.BREAD, bread.getType());
		assertEquals("§6公会面包", bread.getItemMeta().getDisplayName());
		assertThat(run("Alice /gadmin getitem RPGItem:Sword"), containsString("请输入正确的物品key"));
		assertThat(run("Alice /gadmin getitem Cake"), containsString("物品配置项：Cake 未在item.yml定义！"));
		assertThat(run("/gadmin getitem GuildBread"), containsString("该命令只能由玩家使用！"));
	}

	@Test
	public void debugSwitchesDebugLines() throws Exception {
		start();
		// Each debug call flips the switch; the DEBUG loading line appears on reloading the sign
		// command while it is on, and not after it is switched off again.
		assertThat(run("/gadmin debug"), containsString("你已§b打开§a插件的DEBUG模式！"));
		assertThat(run("/gadmin reload command sign"), containsString("DEBUG： 正在加载签到奖励..."));
		assertThat(run("/gadmin debug"), containsString("你已§b关闭§a插件的DEBUG模式！"));
		assertThat(run("/gadmin reload command sign"), not(containsString("DEBUG")));
	}

	@Test
	public void reloadTakesInEditedFiles() throws Exception {
		start();
		run("money Alice 1000", "Alice /guild create Knights");
		member("Alice", "Bob");

		edit("messages.yml", "SystemName", "&e[&b新名字&e]");
		// The reply already carries the new prefix, with & colour codes turned into §, so the
		// message reload takes effect before the reply is sent.
		assertThat(run("/gadmin reload message"), containsString("CONSOLE: §e[§b新名字§e]§a成功重载插件输出信息！"));

		// Replacing the rank list with the single entry 骑士|60 drops the default ranks: 精英 becomes
		// unknown and 骑士 is accepted.
		edit("config.yml", "rank.rankList", Arrays.asList("骑士|60"));
		assertThat(run("/gadmin reload rank"), containsString("成功重载职位配置！"));
		assertThat(run("Alice /guild rank Bob 精英"), containsString("不存在此公会职位：§e精英§c！"));
		assertThat(run("Alice /guild rank Bob 骑士"), containsString("的职位设置为§b骑士"));

		edit("config.yml", "CreateGuildCash", 300);
		// Reloading only the create command picks up the new price of 300, so 299 is not enough;
		// the whole reply is exactly one line.
		String reloaded = run("/gadmin reload command create");
		assertEquals("CONSOLE: §e[§b新名字§e]§a成功重载命令：/guild create\n", reloaded);
		assertThat(run("money Carol 299", "Carol /guild create Dragons"), containsString("你的金钱不足！"));
		assertThat(run("/gadmin reload command nosuch"), containsString("命令：/guild nosuch 不存在！"));

		// items.yml is overwritten so that Gem is its only entry; after the reload GuildBread can
		// no longer be handed out.
		Files.write(dataFile("items.yml").toPath(), "Gem:\n  Id: 388\n".getBytes(StandardCharsets.UTF_8));
		run("/gadmin reload items", "op Alice", "Alice /gadmin getitem Gem");
		assertEquals(Material.EMERALD, server.join("Alice").getInventory().getContents()[0].getType());
		assertThat(run("Alice /gadmin getitem GuildBread"), containsString("获取物品失败！"));

		// With MaxLevel 1 after a full reload, Knights at level 1 is already at the cap, so even
		// 5000 cash cannot buy an upgrade.
		edit("config.yml", "MaxLevel", 1);
		assertThat(run("/gadmin reload"), containsString("成功重载所有部分！"));
		run("/gadmin cash set Knights 5000");
		assertThat(run("Alice /guild upgrade"), containsString("公会等级已达上限"));
	}

	@Test
	public void vaultEconomyIsHookedOnlyWhenRecentEnough() throws Exception {
		// A plain start hooks the economy; going by the messages, the restart arguments below
		// change which Vault the server reports, or remove it.
		assertThat(start(), containsString("成功连接经济系统：StandInEconomy"));
		// 1.2.0 is below the 1.4.1 minimum, so no economy is hooked and guild creation is refused
		// with the version hint; 1.7.3-b131 counts as recent enough despite its build suffix.
		String old = restart("Vault=1.2.0");
		assertThat(old, containsString("你的Vault插件，所有经济相关功能将不可使用，请安装至少1.4.1以上版本！"));
		assertThat(old, not(containsString("成功连接经济系统")));
		assertThat(run("money Alice 1000", "Alice /guild create Knights"), containsString("无法找到经济插件！(或Vault版本低于1.4.1)"));
		assertThat(restart("Vault=1.7.3-b131"), containsString("成功连接经济系统"));

		// With no Vault at all, the log and the create refusal use their own messages.
		assertThat(restart("-Vault"), containsString("没有安装Vault插件，所有经济相关功能将不可使用！"));
		assertThat(run("money Alice 1000", "Alice /guild create Knights"), containsString("无法找到经济插件！"));
	}

	@Test
	public void deluxeChatPlaceholders() throws Exception {
		start();
		run("money Alice 1000", "Alice /guild create Knights");
		// The placeholder lines resolve the player's guild name and rank; a player in no guild
		// gets an empty value, so the line ends right after the colon.
		assertThat(run("Alice placeholder guild"), containsString("Alice placeholder guild: Knights"));
		assertThat(run("Alice placeholder guildrank"), containsString("Alice placeholder guildrank: 会长"));
		assertThat(run("Zed placeholder guild"), containsString("Zed placeholder guild: \n"));
	}

	@Test
	public void rpgItemsAndMoreItemsResolveThroughTheirPlugins() throws Exception {
		// Set before start so that the items named here, which the item plugins do not define yet,
		// fail validation at load and disable the sign and create commands.
		config("sign.signItem", Arrays.asList("RPGItem:Sword"));
		config("CreateGuildItem", "MoreItems:Gem");
		String log = start();
		assertThat(log, containsString("RPGItems插件所属物品Sword未定义，物品配置项：RPGItem:Sword 无效！"));
		assertThat(log, containsString("命令：/guild sign 初始化失败，该命令将会被禁用！"));
		assertThat(log, containsString("MoreItems插件所属物品Gem未定义"));
		assertThat(run("Alice /guild create Knights"), containsString("该命令已被禁用！"));

		// The harness commands define Sword and Gem in their plugins, and reloading all commands
		// initialises the disabled commands again.
		run("rpgitem Sword DIAMOND_SWORD", "moreitem Gem EMERALD", "/gadmin reload allcommands");
		assertThat(run("money Alice 1000", "Alice /guild create Knights"), containsString("你需要拥有Gem§a才能创建公会！"));
		// The Gem is built through resolveItem with the configured key MoreItems:Gem, so Alice
		// holds the item that create now asks for.
		server.join("Alice").getInventory().addItem(EpicGuild.getInstance().getItemManager().resolveItem("MoreItems:Gem", null));
		run("Alice /guild create Knights");
		assertThat(run("Alice /guild sign"), containsString("物品：Sword§r§3(§dx§e1§3)"));
		assertEquals(Material.DIAMOND_SWORD, server.join("Alice").getInventory().getContents()[0].getType());

		// Restarting without both plugins makes each entry invalid because its plugin is missing,
		// and create fails to initialise again.
		log = restart("-RPG_Items", "-MoreItems");
		assertThat(log, containsString("RPGItems插件未加载(或不支持)，物品配置项：RPGItem:Sword 无效！"));
		assertThat(log, containsString("MoreItems插件未加载(或不支持)，物品配置项：MoreItems:Gem 无效！"));
		assertThat(log, containsString("命令：/guild create 初始化失败"));
	}

	@Test
	public void prestigeScriptRanksAndGatesUpgrades() throws Exception {
		// Prestige ranks the top list and gates upgrades; the entry 1|200 makes the upgrade from
		// level 1 need 200 prestige, as the refusal below shows.
		config("enablePrestige", true);
		config("CalculateByPrestige", true);
		config("UpgradePrestige", Arrays.asList("1|200"));
		assertTrue(dataFile("js").mkdirs());
		// calculate(guild) gives level*100 + cash/10 + members*5: Knights with level 1, cash 500
		// and one member scores 155, Dragons with 600 scores 165 and heads the list, and 1000 cash
		// lifts Knights to 205, past 200.
		Files.write(dataFile("js/prestige.js").toPath(), ("function calculate(guild) {\n"
				+ "	return guild.getLevel() * 100 + guild.getCash() / 10 + guild.getMembersCount() * 5;\n}\n").getBytes(StandardCharsets.UTF_8));
		assertThat(start(), not(containsString("威望值管理器初始化失败")));
		run("money Alice 1000", "Alice /guild create Knights", "money Carol 1000", "Carol /guild create Dragons",
				"/gadmin cash set Knights 500", "/gadmin cash set Dragons 600");
		assertThat(run("Alice /guild info"), containsString("公会威望： §b155.0"));
		assertThat(run("Alice /guild top"), containsString("第§b1§6名：§e公会名：§d§l§oDragons §r§e公会威望：§b165.0"));
		assertThat(run("Alice /guild upgrade"), containsString("公会威望不足，至少需要200！"));
		run("/gadmin cash set Knights 1000");
		assertThat(run("Alice /guild upgrade"), containsString("公会成功升到2级！"));
		// With CalculateByPrestige off and top reloaded, the list shows levels instead, with
		// Knights at 2 after its upgrade.
		edit("config.yml", "CalculateByPrestige", false);
		run("/gadmin reload command top");
		assertThat(run("Alice /guild top"), containsString("§oKnights §r§e公会等级：§b2 "));

		// A script without calculate is refused on reload; once the file is deleted, a restart
		// logs it as missing and disables upgrade and top.
		Files.write(dataFile("js/prestige.js").toPath(), "function other(guild) { return 1; }".getBytes(StandardCharsets.UTF_8));
		assertThat(run("/gadmin reload prestige"), containsString("脚本文件中未定义 calculate(guild) 函数！"));
		assertTrue(dataFile("js/prestige.js").delete());
		String log = restart();
		assertThat(log, containsString("脚本文件不存在！"));
		assertThat(log, containsString("命令：/guild upgrade 初始化失败，该命令将会被禁用！"));
		assertThat(log, containsString("命令：/guild top 初始化失败，该命令将会被禁用！"));
		assertThat(run("Alice /guild top"), containsString("该命令已被禁用！"));
	}
}
