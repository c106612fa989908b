/*
 * Starts on a freshly dropped MariaDB database and checks the startup log and the help and
 * permission replies. It also checks that a second start finds the schema in place.
 */
package com.sydarex.epicguild;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertThat;

import org.junit.Test;

public class StartTest extends ServerTest {

	@Test
	public void enablesOnMariaDbAndAnswersHelp() throws Exception {
		String log = start();
		assertThat(log, containsString("重建数据库完毕"));
		assertThat(log, containsString("插件已加载"));
		assertThat(log, not(containsString("初始化失败")));

		assertThat(run("Alice /guild help"), containsString("Alice: §b§e[§b史诗公会§e]§a插件帮助"));
		assertThat(run("Alice /g"), containsString("/guild create [公会名]"));
		assertThat(run("/gadmin help"), containsString("/gadmin reload"));
		assertThat(run("Alice /guild nosuch"), containsString("未知命令"));
		assertThat(run("Bob /gadmin help"), containsString("Bob: §e[§b史诗公会§e]§c对不起，你没有权限来使用这个命令！"));

		assertThat(restart(), containsString("数据库结构正常"));
	}

	@Test
	public void consoleGetsOnlyTheHelp() throws Exception {
		start();
		// Server.print turns each newline into " | ", so a reply that starts with a newline shows
		// as "CONSOLE:  | ...".
		assertThat(run("/guild"), containsString("CONSOLE:  | §b§e[§b史诗公会§e]§a插件帮助"));
		assertThat(run("/g help"), containsString("/guild upgrade"));
		assertThat(run("/guild list"), containsString("控制台暂不支持此命令！"));
	}
}
