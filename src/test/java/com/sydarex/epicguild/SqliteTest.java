/*
 * Starts the server with SQLite and checks the plugin's driver download: a jar with one flipped
 * bit is rejected and deleted, the intact jar is kept, and a guild survives a restart. An embedded
 * HttpServer is made the JVM's HTTP proxy. It answers the host resolver.example with JSON naming a
 * download URL, and any other host with the bytes in served[0].
 */
package com.sydarex.epicguild;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThat;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * SQLite: the plugin downloads its driver through the resolver, here a local stand-in reached as the HTTP proxy.
 * The database path is relative to the working directory, so the server runs in it (target/).
 */
public class SqliteTest extends ServerTest {

	@Override
	protected File root() {
		return new File("").getAbsoluteFile();
	}

	@Test
	public void downloadsTheDriverAndKeepsGuildsAcrossARestart() throws Exception {
		Path plugins = new File(root(), "plugins").toPath();
		if (Files.exists(plugins)) {
			// Reverse order deletes children before their folders, so no driver jar from an
			// earlier run is found.
			Files.walk(plugins).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
		byte[] jar = Files.readAllBytes(Paths.get(org.sqlite.JDBC.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
		byte[] altered = jar.clone();
		altered[altered.length / 2] ^= 1;
		// A one-element array lets the handler lambda see the swap to the intact jar before the
		// second start.
		byte[][] served = { altered };
		HttpServer resolver = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		resolver.createContext("/", exchange -> {
			// Through a proxy the request line holds the absolute URL, so getHost names the host
			// the plugin asked for.
			byte[] body = "resolver.example".equals(exchange.getRequestURI().getHost())
					? "{\"errno\":0,\"downloadurl\":\"http:\\/\\/files.example\\/sqlite-jdbc.jar\",\"params\":[]}".getBytes(StandardCharsets.UTF_8)
					: served[0];
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		resolver.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(resolver.getAddress().getPort()));
		config("database-type", "SQLite");
		try {
			File lib = new File(root(), "plugins/EpicGuild/lib/sqlite-jdbc.jar");
			assertThat(start(), containsString("SQLite库文件校验失败，已删除！"));
			assertFalse(lib.exists());
			served[0] = jar;
			String log = restart();
			assertEquals(5575351, lib.length());
			String arch = System.getProperty("os.arch");
			// Skips the remaining steps, rather than failing them, on a CPU the driver has no
			// native code for.
			assumeTrue("sqlite-jdbc 3.8.11.2 has no native code for " + arch, arch.matches("x86|i386|amd64|x86_64|arm"));
			assertThat(log, containsString("插件已加载"));
			run("money Alice 1000", "Alice /guild create Knights");
			restart();
			assertThat(run("Alice /guild info"), containsString("Knights"));
		} finally {
			resolver.stop(0);
		}
	}
}
