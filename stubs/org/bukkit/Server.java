// Stand-in for a Bukkit server (no server can be had here). It runs the plugin of the plugin.yml on its
// classpath the way a server does, with stand-ins of the plugins it soft-depends on, and takes console
// lines: "/cmd ..." (the console runs it), "NAME /cmd ...", "NAME say ...", "NAME hit|shoot NAME",
// "NAME tp WORLD X Y Z", "NAME quit", "NAME placeholder ID", "op NAME", "money NAME [AMOUNT]",
// "rpgitem NAME MATERIAL", "moreitem NAME MATERIAL" and "stop". A player named first joins if offline.
// Every message that a player or the console receives is printed on one line, after the receiver's name.
// Arguments: "-NAME" leaves a stand-in plugin out, "NAME=VERSION" sets the version that it reports.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.clip.deluxechat.placeholders.DeluxePlaceholderHook;
import me.clip.deluxechat.placeholders.PlaceholderHandler;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

import think.rpgitems.item.ItemManager;
import think.rpgitems.item.RPGItem;

/**
 * Bukkit's Server is an interface; here it is a class that also keeps the players, the economy and
 * the command table itself.
 */
public class Server
{
	private final File root;
	private final PrintStream out;
	private final StringBuffer captured = new StringBuffer();
	private final Set<String> leftOut = new LinkedHashSet<String>();
	private final Map<String, String> versions = new HashMap<String, String>();
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final ConsoleCommandSender console = new ConsoleCommandSender();
	private final World world = new World("world");
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final Map<String, Command> commands = new HashMap<String, Command>();
	private final Economy economy = new Economy();
	private JavaPlugin plugin;

	public Server(File root, PrintStream out, String... args)
	{
		this.root = root;
		this.out = out;
		versions.put("Vault", "1.7");
		for (String arg : args)
		{
			if (arg.startsWith("-"))
			{
				leftOut.add(arg.substring(1));
			}
			else if (arg.contains("="))
			{
				versions.put(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
			}
		}
	}

	public static void main(String[] args) throws Exception
	{
		Server server = new Server(new File("."), new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"), args);
		server.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null && !"stop".equals(line.trim()))
		{
			server.run(line);
		}
		server.stop();
		System.exit(0);
	}

	/** Enables the soft-depended stand-ins that are not left out, then the plugin of plugin.yml; returns what was printed. */
	public String start() throws ReflectiveOperationException
	{
		captured.setLength(0);
		Bukkit.setServer(this);
		PluginDescriptionFile description = new PluginDescriptionFile(
				new Yaml().<Map<String, Object>>load(getClass().getClassLoader().getResourceAsStream("plugin.yml")));
		for (String name : description.getSoftDepend())
		{
			if (!leftOut.contains(name))
			{
				Plugin standIn = new Plugin(new PluginDescriptionFile(name, versions.containsKey(name) ? versions.get(name) : "1.0"));
				pluginManager.addPlugin(standIn);
				standIn.setEnabled(true);
				if ("Vault".equals(name))
				{
					servicesManager.register(Economy.class, economy);
				}
				println("[INFO] Enabled stand-in " + name + " v" + standIn.getDescription().getVersion());
			}
		}
		for (Map.Entry<String, Map<String, Object>> entry : description.getCommands().entrySet())
		{
			Map<String, Object> yml = entry.getValue() != null ? entry.getValue() : Collections.<String, Object>emptyMap();
			Command command = new Command(entry.getKey(), new PluginDescriptionFile(yml).get("aliases", Collections.<String>emptyList()));
			commands.put(command.getName(), command);
			for (String alias : command.getAliases())
			{
				commands.put(alias, command);
			}
		}
		// Loads the main class from this classpath through Class.forName, where Bukkit gives each
		// plugin jar its own class loader.
		plugin = (JavaPlugin) Class.forName(description.getMain()).newInstance();
		plugin.init(this, description, new File(root, "plugins/" + description.getName()));
		pluginManager.addPlugin(plugin);
		println("[INFO] Enabling " + description.getName() + " v" + description.getVersion());
		try
		{
			plugin.setEnabled(true);
		}
		catch (RuntimeException e)
		{
			println("[SEVERE] Error occurred while enabling " + plugin.getName());
			e.printStackTrace();
			stop();
		}
		return captured.toString();
	}

	/** Disables the plugin (it saves) and cancels its tasks. */
	public void stop()
	{
		if (plugin.isEnabled())
		{
			println("[INFO] Disabling " + plugin.getName());
			try
			{
				plugin.setEnabled(false);
			}
			catch (RuntimeException e)
			{
				println("[SEVERE] Error occurred while disabling " + plugin.getName());
				e.printStackTrace();
			}
		}
		scheduler.cancelTasks(plugin);
	}

	/** Takes one console line; returns what was printed meanwhile. */
	public String run(String line)
	{
		captured.setLength(0);
		String[] w = line.trim().split("\\s+");
		try
		{
			if (w[0].startsWith("/"))
			{
				dispatch(console, line.trim().substring(1));
			}
			else if ("op".equals(w[0]))
			{
				getPlayer(w[1]).setOp(true);
				println(w[1] + " is an op now");
			}
			else if ("money".equals(w[0]))
			{
				if (w.length > 2)
				{
					economy.setBalance(w[1], Double.parseDouble(w[2]));
				}
				println(w[1] + " has " + economy.getBalance(w[1]));
			}
			else if ("rpgitem".equals(w[0]))
			{
				ItemManager.addItem(w[1], new RPGItem(w[1], Material.valueOf(w[2])));
				println("RPG_Items defines " + w[1]);
			}
			else if ("moreitem".equals(w[0]))
			{
				me.khave.moreitems.Managers.ItemManage.ItemManager.define(w[1], Material.valueOf(w[2]));
				println("MoreItems defines " + w[1]);
			}
			else if (!w[0].isEmpty())
			{
				runPlayer(join(w[0]), line.trim().substring(w[0].length()).trim(), w);
			}
		}
		catch (RuntimeException e)
		{
			println("Cannot run \"" + line + "\": " + e);
		}
		return captured.toString();
	}

	private void runPlayer(Player player, String rest, String[] w)
	{
		if (rest.startsWith("/"))
		{
			dispatch(player, rest.substring(1));
		}
		else if ("say".equals(w[1]))
		{
			String message = rest.substring(3).trim();
			Set<Player> recipients = new LinkedHashSet<Player>();
			for (Player p : players.values())
			{
				if (p.isOnline())
				{
					recipients.add(p);
				}
			}
			AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, message, recipients);
			pluginManager.callEvent(event);
			for (Player recipient : event.getRecipients())
			{
				// Cancellation is never checked, and the message as typed and the plain name are
				// used. Bukkit skips a cancelled chat event and formats with event.getMessage()
				// and the display name.
				recipient.sendMessage(String.format(event.getFormat(), player.getName(), message));
			}
		}
		else if ("hit".equals(w[1]) || "shoot".equals(w[1]))
		{
			Entity damager = "hit".equals(w[1]) ? player : (Projectile) () -> player;
			EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(damager, join(w[2]), 1);
			pluginManager.callEvent(event);
			println(player.getName() + " " + w[1] + " " + w[2] + ": " + (event.isCancelled() ? "cancelled" : "not cancelled"));
		}
		else if ("tp".equals(w[1]))
		{
			player.teleport(new Location(getWorld(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]),
					Double.parseDouble(w[5])), TeleportCause.PLUGIN);
			println(player.getName() + " is at " + player.getLocation());
		}
		else if ("quit".equals(w[1]))
		{
			player.setOnline(false);
			pluginManager.callEvent(new PlayerQuitEvent(player));
			println(player.getName() + " left the game");
		}
		else if ("placeholder".equals(w[1]))
		{
			DeluxePlaceholderHook hook = PlaceholderHandler.getPlaceholderHook(plugin.getName());
			println(player.getName() + " placeholder " + w[2] + ": "
					+ (hook != null ? hook.onPlaceholderRequest(player, w[2]) : "(no hook registered)"));
		}
		else
		{
			println("Unknown console line: " + player.getName() + " " + rest);
		}
	}

	private void dispatch(CommandSender sender, String commandLine)
	{
		String[] words = commandLine.trim().split("\\s+");
		Command command = commands.get(words[0].toLowerCase());
		if (command == null)
		{
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
		}
		else if (!plugin.isEnabled())
		{
			sender.sendMessage("Cannot execute command '" + words[0] + "': " + plugin.getName() + " is disabled");
		}
		else
		{
			try
			{
				command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
			}
			catch (RuntimeException e)
			{
				sender.sendMessage("An internal error occurred while attempting to perform this command");
				e.printStackTrace();
			}
		}
	}

	/** The player of that name, who joins (and stands at world 0 64 0) if not online. */
	public Player join(String name)
	{
		Player player = getPlayer(name);
		if (!player.isOnline())
		{
			player.setOnline(true);
			player.teleport(new Location(world, 0, 64, 0), TeleportCause.PLUGIN);
			println(name + " joined the game");
			pluginManager.callEvent(new PlayerJoinEvent(player));
		}
		return player;
	}

	public synchronized Player getPlayer(String name)
	{
		Player player = players.get(name);
		if (player == null)
		{
			player = new Player(name);
			players.put(name, player);
		}
		return player;
	}

	public Player getPlayerExact(String name)
	{
		Player player = players.get(name);
		return player != null && player.isOnline() ? player : null;
	}

	public OfflinePlayer getOfflinePlayer(String name)
	{
		return players.containsKey(name) ? players.get(name) : new Player(name);
	}

	public World getWorld(String name)
	{
		return world.getName().equals(name) ? world : null;
	}

	public boolean isDefaultPermission(String node)
	{
		Map<String, Object> permission = plugin.getDescription().getPermissions().get(node);
		// Only a YAML true counts; Bukkit also takes op and not op as defaults, which give false
		// here.
		return permission != null && Boolean.TRUE.equals(permission.get("default"));
	}

	public void print(String receiver, String message)
	{
		println(receiver + ": " + message.replace("\n", " | "));
	}

	public void println(String line)
	{
		out.println(line);
		captured.append(line).append('\n');
	}

	public Command getCommand(String name)
	{
		return commands.get(name);
	}

	public ConsoleCommandSender getConsoleSender()
	{
		return console;
	}

	public PluginManager getPluginManager()
	{
		return pluginManager;
	}

	public ServicesManager getServicesManager()
	{
		return servicesManager;
	}

	public BukkitScheduler getScheduler()
	{
		return scheduler;
	}
}
