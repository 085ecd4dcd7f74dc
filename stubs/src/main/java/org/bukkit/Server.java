/*
 * Stand-in for the Minecraft server that hosts the plug-in, not a game server: it does the host's part
 * and no more. It reads plugin.yml from the classpath, registers the Essentials stand-in, creates and
 * enables the plug-in, then takes one console action a line ('#' starts a comment):
 *   join NAME | quit NAME | op NAME | money NAME AMOUNT | wait SECONDS | show NAME
 *   give NAME MATERIAL AMOUNT [DATA] [name=TEXT] [lore=LINE;LINE] [ench=NAME:LEVEL,NAME:LEVEL]
 *   NAME /COMMAND ARGS... | console /COMMAND ARGS...
 * It prints every message a player gets after the player's name, a broadcast once. Server time passes
 * in ticks, 20 a second, only when a line tells it to. A player who quits keeps the inventory saved at
 * that moment and gets it back at the next join.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

import com.earth2me.essentials.Essentials;

public class Server {
	private static final Pattern ITEM_META = Pattern.compile("(name|lore|ench)=(.*?)(?= (?:name|lore|ench)=|$)");
	private final File pluginsFolder;
	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final Map<String, ItemStack[]> savedInventories = new HashMap<String, ItemStack[]>();
	private final Map<String, Command> commands = new HashMap<String, Command>();
	private final List<BukkitTask> tasks = new ArrayList<BukkitTask>();
	private final Essentials essentials = new Essentials();
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			print("console", message);
		}

		public String getName() {
			return "CONSOLE";
		}
	};
	private JavaPlugin plugin;
	private long tick;

	public Server(File pluginsFolder, PrintStream out) {
		this.pluginsFolder = pluginsFolder;
		this.out = out;
	}

	/** Loads and enables the plug-in that plugin.yml names, after Essentials. */
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Bukkit.setServer(this);
		essentials.init(this, "Essentials", new File(pluginsFolder, "Essentials"));
		pluginManager.addPlugin(essentials);
		Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
		String name = (String) description.get("name");
		for (String depend : (List<String>) description.get("depend")) {
			if (pluginManager.getPlugin(depend) == null) {
				throw new IllegalStateException(name + " needs " + depend);
			}
		}
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
		for (Map.Entry<String, Map<String, Object>> entry : declared.entrySet()) {
			Command command = new Command(entry.getKey());
			commands.put(entry.getKey().toLowerCase(), command);
			if (entry.getValue() != null && entry.getValue().get("aliases") != null) {
				for (String alias : (List<String>) entry.getValue().get("aliases")) {
					commands.put(alias.toLowerCase(), command);
				}
			}
		}
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, name, new File(pluginsFolder, name));
		pluginManager.addPlugin(plugin);
		plugin.onEnable();
		print("server", "Enabled " + name + " " + description.get("version"));
	}

	/** Carries out one console line. */
	public void run(String line) {
		line = line.split("#", 2)[0].trim();
		if (line.isEmpty()) {
			return;
		}
		String[] words = line.split("\\s+");
		if (words[0].equals("join")) {
			Player player = new Player(words[1]);
			if (savedInventories.containsKey(words[1].toLowerCase())) {
				player.getInventory().setContents(savedInventories.get(words[1].toLowerCase()));
			}
			players.put(words[1].toLowerCase(), player);
			essentials.getUser(player);
		} else if (words[0].equals("quit")) {
			savedInventories.put(words[1].toLowerCase(), player(words[1]).getInventory().getContents());
			players.remove(words[1].toLowerCase());
		} else if (words[0].equals("op")) {
			player(words[1]).setOp(true);
		} else if (words[0].equals("give")) {
			ItemStack item = new ItemStack(Material.valueOf(words[2].toUpperCase()), Integer.parseInt(words[3]));
			if (words.length > 4 && words[4].matches("\\d+")) {
				item.setDurability(Short.parseShort(words[4]));
			}
			for (Matcher meta = ITEM_META.matcher(line); meta.find();) {
				if (meta.group(1).equals("name")) {
					item.getItemMeta().setDisplayName(meta.group(2));
				} else if (meta.group(1).equals("lore")) {
					item.getItemMeta().setLore(Arrays.asList(meta.group(2).split(";")));
				} else {
					for (String enchantment : meta.group(2).split(",")) {
						String[] level = enchantment.split(":");
						item.getItemMeta().addEnchant(Enchantment.valueOf(level[0].toUpperCase()),
								Integer.parseInt(level[1]));
					}
				}
			}
			player(words[1]).getInventory().addItem(item);
		} else if (words[0].equals("money")) {
			essentials.getUser(player(words[1])).giveMoney(new BigDecimal(words[2]));
		} else if (words[0].equals("wait")) {
			passTicks(20L * Long.parseLong(words[1]));
		} else if (words[0].equals("show")) {
			Player player = player(words[1]);
			StringBuilder shown = new StringBuilder(
					"$" + essentials.getUser(player).getMoney().stripTrailingZeros().toPlainString() + ";");
			for (int slot = 0; slot < 36; slot++) {
				ItemStack item = player.getInventory().getItem(slot);
				if (item != null && item.getType() != Material.AIR) {
					shown.append(" [" + slot + "] " + item);
				}
			}
			print("show " + player.getName(), shown.toString());
		} else if (words.length > 1 && words[1].startsWith("/")) {
			dispatch(words[0].equalsIgnoreCase("console") ? console : player(words[0]), words);
		} else {
			throw new IllegalArgumentException("unknown action: " + line);
		}
	}

	private void dispatch(CommandSender sender, String[] words) {
		String label = words[1].substring(1);
		Command command = commands.get(label.toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return;
		}
		plugin.onCommand(sender, command, label, Arrays.copyOfRange(words, 2, words.length));
	}

	private Player player(String name) {
		Player player = getPlayerExact(name);
		if (player == null) {
			throw new IllegalArgumentException("no player " + name + " has joined");
		}
		return player;
	}

	/** Passes that many ticks, running the tasks that fall due in the order of their ticks. */
	public void passTicks(long ticks) {
		long end = tick + ticks;
		while (true) {
			BukkitTask next = null;
			for (BukkitTask task : tasks) {
				if (!task.isCancelled() && task.getTick() <= end && (next == null || task.getTick() < next.getTick())) {
					next = task;
				}
			}
			if (next == null) {
				break;
			}
			tasks.remove(next);
			tick = next.getTick();
			next.getRunnable().run();
		}
		tick = end;
	}

	public BukkitTask schedule(Runnable runnable, long delay) {
		BukkitTask task = new BukkitTask(tick + delay, runnable);
		tasks.add(task);
		return task;
	}

	public void print(String who, String message) {
		out.println("[" + who + "] " + message);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/** As on the host: the online player with that name, else the one with the shortest name starting with it. */
	public Player getPlayer(String name) {
		Player found = getPlayerExact(name);
		for (Player player : players.values()) {
			if (player.getName().toLowerCase().startsWith(name.toLowerCase())
					&& (found == null || player.getName().length() < found.getName().length())) {
				found = player;
			}
		}
		return found;
	}

	public Player getPlayerExact(String name) {
		return players.get(name.toLowerCase());
	}

	public Player[] getOnlinePlayers() {
		return players.values().toArray(new Player[0]);
	}

	public void broadcastMessage(String message) {
		print("broadcast", message);
	}

	public static void main(String[] args) throws Exception {
		PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
		Server server = new Server(new File("plugins"), out);
		server.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			try {
				server.run(line);
			} catch (RuntimeException e) {
				out.println("[error] " + e);
			}
		}
	}
}
