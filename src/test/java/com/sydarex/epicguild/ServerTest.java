package com.sydarex.epicguild;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Runs EpicGuild in the stand-in server, in a folder of its own, on a MariaDB database of its own
 * (localhost:3306, user epicguild), and hands it console lines.
 */
public abstract class ServerTest {

	/**
	 * Every test uses this one database, and start() drops it, so two tests must not run against
	 * the same MariaDB at once.
	 */
	private static final String DATABASE = "epicguild_test";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	protected Server server;

	/**
	 * Every later start and restart of the test uses these keys; nothing clears them.
	 */
	private final Map<String, Object> config = new LinkedHashMap<>();

	/** The server's folder. */
	protected File root() {
		return folder.getRoot();
	}

	/** Sets a key of config.yml for the next start. */
	protected void config(String key, Object value) {
		config.put(key, value);
	}

	/** Starts the server on an empty database; args as on the start command (-Vault, Vault=1.2.0). */
	protected String start(String... args) throws Exception {
		// The URL names no database, so this connects whether or not the test database exists yet.
		try (Connection c = DriverManager.getConnection("jdbc:mysql://localhost:3306/?useSSL=false", "epicguild", "epicguild")) {
			c.createStatement().execute("DROP DATABASE IF EXISTS " + DATABASE);
		}
		return restart(args);
	}

	/** Stops the server if it runs, and starts it again on the same folder and database. */
	protected String restart(String... args) throws Exception {
		// Each start makes a new Server, so its players, balances and commands begin empty; only
		// the folder and database carry over.
		if (server != null) {
			server.stop();
		}
		YamlConfiguration cfg = new YamlConfiguration();
		cfg.load(getClass().getResourceAsStream("/config.yml"));
		cfg.set("database-name", DATABASE);
		// Entries from config() come last, so they override both the bundled file and
		// database-name.
		for (Map.Entry<String, Object> e : config.entrySet()) {
			cfg.set(e.getKey(), e.getValue());
		}
		cfg.save(new File(root(), "plugins/EpicGuild/config.yml"));
		server = new Server(root(), System.out, args);
		return server.start();
	}

	/** Runs console lines and returns what was printed meanwhile. */
	protected String run(String... lines) {
		StringBuilder out = new StringBuilder();
		for (String line : lines) {
			out.append(server.run(line));
		}
		return out.toString();
	}

	/** The player comes online, is invited into the owner's guild and accepts. */
	protected String member(String owner, String player) {
		// The player acts first so that they are online before the invite.
		return run(player + " /guild me", owner + " /guild invite " + player, player + " /guild accept 1");
	}

	@After
	public void stop() {
		if (server != null) {
			server.stop();
		}
	}
}
