/*
 * Runs one chat auction at a time. /auction start takes the item in the seller's hand, /bid
 * records the highest bid, and a task scheduled 30 seconds later settles the sale through
 * Essentials balances. State is split between the plugin config and the in-memory item map. The
 * config holds the seller name, amount, price, time, item type name and leading bid; the map holds
 * the ItemStack itself. Whether an auction is running is read from the config, so cancel, fix and
 * each ending path of the end task clear the Auction and Bid keys and save.
 */
package com.altalor.auction;

import com.earth2me.essentials.Essentials;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.org.apache.commons.lang3.text.WordUtils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class Main extends JavaPlugin implements Listener {
	/**
	 * Essentials user lookup that supplies balances for getMoney, for the bid check and for the
	 * withdrawal and credit in the end task.
	 */
	Essentials ess;
	/**
	 * The & colour codes are translated once here, so every message built from prefix already
	 * carries section-sign colours.
	 */
	public String prefix = ChatColor.translateAlternateColorCodes('&', "&aAdvanced&8Auction &7» &8");

	@Override
	public void onEnable() {
		// Essentials is looked up once at enable time, and the cast requires that plugin to be the
		// one registered under that name.
		ess = (Essentials) Bukkit.getPluginManager().getPlugin("Essentials");
		saveDefaultConfig();
		// The item and the tasks live only in memory, so an auction left in the config by a stop or
		// reload can never end: clear it.
		getConfig().set("Auction", null);
		getConfig().set("Bid", null);
		saveConfig();
		getServer().getPluginManager().registerEvents(this, this);
	}

	/**
	 * Formats with the default locale's NumberFormat, which groups digits and keeps at most three
	 * fraction digits. In an English locale, 10000000000000.0 prints as "10,000,000,000,000"
	 * rather than "1.0E13".
	 */
	public static String removeNotation(double number) {
		return NumberFormat.getInstance().format(number);
	}

	/**
	 * Holds at most the one auctioned stack under the fixed key "Auction.Item"; it lives only in
	 * memory, unlike the rest of the auction state.
	 */
	Map<String, ItemStack> item = new HashMap<String, ItemStack>();
	/**
	 * The settlement task and the three countdown tasks are kept so cancel and fix can stop them
	 * before they fire.
	 */
	public BukkitTask endTask = null;
	public BukkitTask threeSecondsTask = null;
	public BukkitTask twoSecondsTask = null;
	public BukkitTask oneSecondTask = null;

	/**
	 * Anything Double.parseDouble accepts passes, including exponent forms such as "1e3" (1000), except NaN.
	 */
	public static boolean isDouble(String s) {
		try {
			return !Double.isNaN(Double.parseDouble(s));
		} catch (NumberFormatException e) {
			return false;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Senders that are not players get no reply, and returning true keeps the server from
		// printing the command's usage text.
		if (!(sender instanceof Player))
			return true;
		if (cmd.getName().equalsIgnoreCase("auction")) {
			Player player = (Player) sender;
			if (args.length == 0) {
				player.sendMessage(this.prefix + "/auc start | s [price]");
				player.sendMessage(this.prefix + "/auc cancel | c");
				player.sendMessage(this.prefix + "/auc fix | f");
				player.sendMessage(this.prefix + "/auc info | i");
				player.sendMessage(this.prefix + "/bid [amt]");
				return true;
			}
			// Three or more arguments matches no subcommand, so the help text is shown again.
			if (args.length >= 3) {
				player.sendMessage(this.prefix + "/auc start | s [price]");
				player.sendMessage(this.prefix + "/auc cancel | c");
				player.sendMessage(this.prefix + "/auc fix | f");
				player.sendMessage(this.prefix + "/auc info | i");
				player.sendMessage(this.prefix + "/bid [amt]");
				return true;
			}
			// None of the info, cancel or fix blocks returns, but control then fails the
			// two-argument test and the bid-command test and reaches the final return true.
			if (args.length == 1) {
				if ((args[0].equalsIgnoreCase("start")) || (args[0].equalsIgnoreCase("s"))) {
					player.sendMessage(this.prefix + "/auc start | s [price]");
					return true;
				}
				if (((args[0].equalsIgnoreCase("info")) || (args[0].equalsIgnoreCase("i")))) {
					// Running means Auction.Player is set, and the stored item is read from the
					// in-memory map, not from the config.
					if (isRunning()) {
						player.sendMessage(this.prefix + "Owner: §a" + getConfig().getString("Auction.Player"));
						ItemStack i = this.item.get("Auction.Item");
						if ((!i.getItemMeta().hasDisplayName()) && (!i.getItemMeta().hasLore())) {
							player.sendMessage(this.prefix + "Item: §a"
									+ WordUtils.capitalizeFully(i.getType().name().replace("_", " ")));
						} else if ((!i.getItemMeta().hasDisplayName()) && (i.getItemMeta().hasLore())) {
							// Lore lines are joined with grey comma separators, each line prefixed
							// with dark grey, and & is then turned into the colour sign. For
							// example, lore ["&cHot", "Rare"] becomes "§8§cHot§7, §8Rare" with a
							// red "Hot".
							StringBuilder str = new StringBuilder();
							for (String s : i.getItemMeta().getLore()) {
								if (str.length() > 0) {
									str.append("§7, ");
								}
								str.append("§8" + s);
							}
							player.sendMessage(this.prefix + "Item: §a"
									+ WordUtils.capitalizeFully(i.getType().name().replace("_", " ")));
							player.sendMessage(this.prefix + "(§aLore(s)§8:§a§o "
									+ str.toString().replace("&", "§") + "§8)");
						} else if ((i.getItemMeta().hasLore()) || (!i.getItemMeta().hasDisplayName())) {
							StringBuilder str = new StringBuilder();
							for (String s : i.getItemMeta().getLore()) {
								if (str.length() > 0) {
									str.append("§7, ");
								}
								str.append("§8" + s);
							}
							player.sendMessage(this.prefix + "Item: §a"
									+ WordUtils.capitalizeFully(i.getType().name().replace("_", " ")));
							player.sendMessage(this.prefix + "(§aDisplay Name§8:§a§o "
									+ i.getItemMeta().getDisplayName().replace("&", "§") + "§8)");
							player.sendMessage(this.prefix + "(§aLore(s)§8:§a§o " + str.toString().replace("&", "§")
									+ "§8)");
						} else {
							player.sendMessage(this.prefix + "Item: §a"
									+ WordUtils.capitalizeFully(i.getType().name().replace("_", " ")));
							player.sendMessage(this.prefix + "(§aDisplay Name§8:§a§o "
									+ i.getItemMeta().getDisplayName().replace("&", "§") + "§8)");
						}
						// For spawn eggs the durability is read as the entity type id, when it is one.
						if (((i.getType() == Material.MONSTER_EGG) || (i.getType() == Material.MONSTER_EGGS))
								&& (EntityType.fromId(i.getDurability()) != null)) {
							player.sendMessage(this.prefix + "(§aType§8:§a "
									+ WordUtils.capitalizeFully(EntityType.fromId(i.getDurability()).name()
											.replace("_", " "))
									+ "§8)");
						}
						// Any positive durability is printed as Data, so a spawn egg with a known
						// type shows both its Type line and its Data line.
						if (i.getDurability() > 0) {
							player.sendMessage(
									this.prefix + "(§aData§8:§a " + i.getDurability() + "§8)");
						}
						if (i.getItemMeta().hasEnchants()) {
							StringBuilder str = new StringBuilder();
							// Each enchantment name has underscores turned into spaces and is
							// title-cased before its level. DAMAGE_ALL at level 5 prints as
							// "Damage All 5".
							for (Map.Entry<Enchantment, Integer> enchantment : i.getItemMeta().getEnchants()
									.entrySet()) {
								if (str.length() > 0) {
									str.append("§8, ");
								}
								String name = enchantment.getKey().getName();
								name = name.replace("_", " ");
								name = WordUtils.capitalizeFully(name);
								str.append("§8" + name + "§a " + enchantment.getValue());
							}
							player.sendMessage(
									this.prefix + "(§aEnchantment(s)§8:§a " + str + "§8)");
						}
						player.sendMessage(this.prefix + "Amount: §ax" + getConfig().getInt("Auction.Amount"));
						player.sendMessage(this.prefix + "Time: §a" + getConfig().getInt("Auction.Time"));
						// Once anyone has bid, the leading bid replaces the starting price in the
						// displayed price.
						if (getConfig().getString("Bid.Amount") == null) {
							player.sendMessage(this.prefix + "Price: §a"
									+ removeNotation(getConfig().getDouble("Auction.Price")));
						} else {
							player.sendMessage(this.prefix + "Price: §a"
									+ removeNotation(getConfig().getDouble("Bid.Amount")));
						}
					} else {
						player.sendMessage(this.prefix + "No auction is running!");
					}
				}
				if ((args[0].equalsIgnoreCase("cancel")) || (args[0].equalsIgnoreCase("c"))) {
					// This check runs before isRunning. With no auction, Auction.Player is null
					// and equals is false, so a non-OP is told to own the auction rather than that
					// none is running.
					if ((!player.getName().equals(getConfig().getString("Auction.Player"))) && (!player.isOp())) {
						player.sendMessage(this.prefix + "You must own the auction or be OP!");
						return true;
					}
					if (isRunning()) {
						Player seller = null;
						if (getConfig().getString("Auction.Player") != null) {
							seller = Bukkit.getPlayerExact(getConfig().getString("Auction.Player"));
						}
						// getPlayerExact needs the exact stored name, so a seller who has left
						// gets nothing back here.
						if (seller != null) {
							seller.getInventory().addItem(this.item.get("Auction.Item"));
						} else {
							// The seller is offline, so the OP who cancels keeps the item for them.
							player.getInventory().addItem(this.item.get("Auction.Item"));
						}
						getConfig().set("Auction.Player", null);
						getConfig().set("Auction.Amount", null);
						getConfig().set("Auction.Price", null);
						getConfig().set("Auction.Time", null);
						getConfig().set("Bid.Winner", null);
						getConfig().set("Bid.Amount", null);
						// Removing the whole sections after the single keys leaves no empty
						// Auction or Bid section behind, which the start check below would treat
						// as a running auction.
						getConfig().set("Auction", null);
						getConfig().set("Bid", null);
						saveConfig();
						// Stopping the pending tasks keeps the countdown messages and the
						// settlement from firing for an auction that no longer exists.
						if (this.endTask != null) {
							this.endTask.cancel();
						}
						if (this.threeSecondsTask != null) {
							this.threeSecondsTask.cancel();
						}
						if (this.twoSecondsTask != null) {
							this.twoSecondsTask.cancel();
						}
						if (this.oneSecondTask != null) {
							this.oneSecondTask.cancel();
						}
						// Dropping the stack from the map after it was handed back leaves no item
						// for a later end task to return.
						this.item.remove("Auction.Item");
						for (Player p : Bukkit.getOnlinePlayers()) {
							p.sendMessage(this.prefix + "Auction was cancelled by §a" + player.getName());
						}
					} else {
						player.sendMessage(this.prefix + "No auction is running!");
					}
				}
				// Clears all config state and stops every task without placing the stored item in
				// any inventory, then drops it from the map.
				if ((args[0].equalsIgnoreCase("fix")) || (args[0].equalsIgnoreCase("f"))) {
					if (!player.isOp()) {
						player.sendMessage(this.prefix + "Was successfully fixed!");
						return true;
					}
					getConfig().set("Auction.Player", null);
					getConfig().set("Auction.Amount", null);
					getConfig().set("Auction.Price", null);
					getConfig().set("Auction.Time", null);
					getConfig().set("Bid.Winner", null);
					getConfig().set("Bid.Amount", null);
					getConfig().set("Auction", null);
					getConfig().set("Bid", null);
					saveConfig();
					if (this.endTask != null) {
						this.endTask.cancel();
					}
					if (this.threeSecondsTask != null) {
						this.threeSecondsTask.cancel();
					}
					if (this.twoSecondsTask != null) {
						this.twoSecondsTask.cancel();
					}
					if (this.oneSecondTask != null) {
						this.oneSecondTask.cancel();
					}
					this.item.remove("Auction.Item");
					for (Player p : Bukkit.getOnlinePlayers()) {
						p.sendMessage(this.prefix + "Auction was fixed by §a" + player.getName());
					}
				}
			}
			// Two arguments are only accepted as a start request; "a" and "all" are treated the
			// same as "start".
			if (args.length == 2) {
				if ((!args[0].equalsIgnoreCase("start")) && (!args[0].equalsIgnoreCase("s"))
						&& (!args[0].equalsIgnoreCase("a")) && (!args[0].equalsIgnoreCase("all"))) {
					sender.sendMessage(this.prefix + "Invalid Arguments.");
					return true;
				}
				// isDouble accepts exponent and decimal forms, so "1e3" passes and means a price
				// of 1000.
				if (!isDouble(args[1])) {
					player.sendMessage(this.prefix + "Price must be an integer!");
					return true;
				}
				if ((player.getItemInHand() == null) || (player.getItemInHand().getType() == Material.AIR)) {
					player.sendMessage(
							this.prefix + "Please hold something in your hand first to auction!");
					return true;
				}
				// The starting price must lie between 1 and 10000000000000 inclusive; 0.5 and 2e13
				// are both rejected.
				if ((Double.parseDouble(args[1]) > 10000000000000.0) || (Double.parseDouble(args[1]) < 1.0)) {
					player.sendMessage(this.prefix + "Please specify a valid price!");
					return true;
				}
				try {
					// Items whose lore carries the marker line cannot be auctioned. The empty
					// catch lets items whose meta or lore lookup throws, such as those with no
					// lore list, pass this check.
					if (player.getItemInHand().getItemMeta().getLore().contains("§7NotActionable I")) {
						player.sendMessage(this.prefix
								+ "You cannot auction this item as it is unauctionable!");
						return true;
					}
				} catch (Exception e) {
				}
				// Only one auction can exist, judged by the presence of the Auction section, which
				// onEnable and every ending path remove.
				if (getConfig().getConfigurationSection("Auction") != null) {
					player.sendMessage(this.prefix + "A(n) has already been started please wait until it is over.");
					return true;
				}
				// The map keeps the same ItemStack reference that was in the hand; the slot is
				// then replaced with air, so the item exists only in the map until it is handed
				// back or won.
				this.item.put("Auction.Item", player.getItemInHand());
				getConfig().set("Auction.Player", player.getName());
				getConfig().set("Auction.Amount", player.getItemInHand().getAmount());
				getConfig().set("Auction.Price", Double.valueOf(args[1]));
				getConfig().set("Auction.Time", 30);

				// Only the material name goes to the config, where /bid reads it to name the item
				// in its broadcast.
				getConfig().set("Auction.Item", this.item.get("Auction.Item").getType().name());
				player.getInventory().setItem(player.getInventory().getHeldItemSlot(), new ItemStack(Material.AIR, 1));
				saveConfig();
				Bukkit.broadcastMessage(
						ChatColor.DARK_GRAY + "«" + ChatColor.GREEN + ChatColor.STRIKETHROUGH
								+ "----------------------" + ChatColor.DARK_GRAY + "»");
				Bukkit.broadcastMessage(this.prefix + "An Auction has begun");
				Bukkit.broadcastMessage(this.prefix + "Owner: §a" + getConfig().getString("Auction.Player"));
				ItemStack i = this.item.get("Auction.Item");
				if ((!i.getItemMeta().hasDisplayName()) && (!i.getItemMeta().hasLore())) {
					Bukkit.broadcastMessage(this.prefix + "Item: §a"
							+ WordUtils.capitalizeFully(i.getType().name().replace("_", " ")));
				} else if ((!i.getItemMeta().hasDisplayName()) && (i.getItemMeta().hasLore())) {
					StringBuilder str = new StringBuilder();
					for (String s : i.getItemMeta().getLore()) {
						if (str.length() > 0) {
							// The start broadcast separates lore lines with dark grey commas,
							// while /auction info uses grey ones.
							str.append("§8, ");
						}
						str.append("§8" + s);
					}
					Bukkit.broadcastMessage(this.prefix + "Item: §a"
							+ WordUtils.capitalizeFully(i.getType().name().replace("_", " ")));
					Bukkit.broadcastMessage(this.prefix + "(§aLore(s)§8:§a§o "
							+ str.toString().replace("&", "§") + "§8)");
				} else if ((i.getItemMeta().hasLore()) || (!i.getItemMeta().hasDisplayName())) {
					StringBuilder str = new StringBuilder();
					for (String s : i.getItemMeta().getLore()) {
						if (str.length() > 0) {
							str.append("§8, ");
						}
						str.append("§8" + s);
					}
					Bukkit.broadcastMessage(this.prefix + "Item: §a"
							+ WordUtils.capitalizeFully(i.getType().name().replace("_", " ")));
					Bukkit.broadcastMessage(this.prefix + "(§aDisplay Name§8:§a§o "
							+ i.getItemMeta().getDisplayName().replace("&", "§") + "§8)");
					Bukkit.broadcastMessage(this.prefix + "(§aLore(s)§8:§a§o "
							+ str.toString().replace("&", "§") + "§8)");
				} else {
					Bukkit.broadcastMessage(this.prefix + "Item: §a"
							+ WordUtils.capitalizeFully(i.getType().name().replace("_", " ")));
					Bukkit.broadcastMessage(this.prefix + "(§aDisplay Name§8:§a§o "
							+ i.getItemMeta().getDisplayName().replace("&", "§") + "§8)");
					// In the display-name-only branch a closing separator is also broadcast here,
					// before any type, data and enchantment lines.
					Bukkit.broadcastMessage(ChatColor.DARK_GRAY + "«" + ChatColor.GREEN
							+ ChatColor.STRIKETHROUGH + "----------------------"
							+ ChatColor.DARK_GRAY + "»");
				}
				if (((i.getType() == Material.MONSTER_EGG) || (i.getType() == Material.MONSTER_EGGS))
						&& (EntityType.fromId(i.getDurability()) != null)) {
					Bukkit.broadcastMessage(this.prefix + "(§aType§8:§a "
							+ WordUtils.capitalizeFully(EntityType.fromId(i.getDurability()).name()
									.replace("_", " "))
							+ "§8)");
				}
				// For mob spawners the durability is read as an entity type id, in the same way as
				// for spawn eggs.
				if ((i.getType() == Material.MOB_SPAWNER) && (EntityType.fromId(i.getDurability()) != null)) {
					Bukkit.broadcastMessage(this.prefix + "(§aType§8: "
							+ WordUtils.capitalizeFully(EntityType.fromId(i.getDurability()).name()
									.replace("_", " "))
							+ "§8)");
				}
				if (i.getDurability() > 0) {
					Bukkit.broadcastMessage(
							this.prefix + "(§aData§8:§a " + i.getDurability() + "§8)");
				}
				if (i.getItemMeta().hasEnchants()) {
					StringBuilder str = new StringBuilder();
					for (Map.Entry<Enchantment, Integer> enchantment : i.getItemMeta().getEnchants().entrySet()) {
						if (str.length() > 0) {
							str.append("§8, ");
						}
						String name = enchantment.getKey().getName();
						name = name.replace("_", " ");
						name = WordUtils.capitalizeFully(name);
						str.append("§8" + name + "§a " + enchantment.getValue());
					}
					Bukkit.broadcastMessage(
							this.prefix + "(§aEnchantment(s)§8:§a " + str + "§8)");
				}
				Bukkit.broadcastMessage(this.prefix + "Amount: §ax" + getConfig().getInt("Auction.Amount"));
				Bukkit.broadcastMessage(this.prefix + "Time: §a" + getConfig().getInt("Auction.Time"));
				Bukkit.broadcastMessage(this.prefix + "Price: §a"
						+ removeNotation(getConfig().getDouble("Auction.Price")));
				Bukkit.broadcastMessage(ChatColor.DARK_GRAY + "«" + ChatColor.GREEN
						+ ChatColor.STRIKETHROUGH + "----------------------" + ChatColor.DARK_GRAY
						+ "»");
				// Delays are in server ticks at 20 per second. The 30-second auction ends at 600
				// ticks, and the warnings run at 540, 560 and 580 ticks, that is 27, 28 and 29
				// seconds.
				this.threeSecondsTask = new BukkitRunnable() {
					public void run() {
						for (Player p : Bukkit.getOnlinePlayers()) {
							p.sendMessage(prefix + "The current auction will end in 3 seconds!");
						}
					}
				}.runTaskLater(this, 540L);

				this.twoSecondsTask = new BukkitRunnable() {
					public void run() {
						for (Player p : Bukkit.getOnlinePlayers()) {
							p.sendMessage(prefix + "The current auction will end in 2 seconds!");
						}
					}
				}.runTaskLater(this, 560L);

				this.oneSecondTask = new BukkitRunnable() {
					public void run() {
						for (Player p : Bukkit.getOnlinePlayers()) {
							p.sendMessage(prefix + "The current auction will end in 1 second!");
						}
					}
				}.runTaskLater(this, 580L);

				// Runs when the auction ends and settles it from config: a stored winner pays, the
				// seller is credited and the winner receives the item; otherwise the item goes
				// back to the seller, looked up by name at this moment.
				this.endTask = new BukkitRunnable() {
					public void run() {
						// A winner exists only if some /bid passed all its checks, since that is
						// the only place Bid.Winner is written.
						if ((getConfig().getConfigurationSection("Bid") != null)
								&& (getConfig().getString("Bid.Winner") != null)) {
							// getPlayerExact returns null when the winner is offline, which the
							// payment check below treats as unpaid.
							Player winner = Bukkit.getPlayerExact(getConfig().getString("Bid.Winner"));
							// Built from the double's shortest decimal text, so an amount such as 0.1
							// is compared and withdrawn as the 0.1 that /bid accepted.
							BigDecimal amount = BigDecimal.valueOf(getConfig().getDouble("Bid.Amount"));
							boolean paid = false;
							// Balance is checked and taken only here; a winner who logged out, or
							// any exception from the economy calls, leaves paid false, so the sale
							// is cancelled and the item goes back to the seller.
							try {
								// The balance is checked against the full bid at settlement time,
								// because /bid only compared the bid with the balance when it was
								// placed.
								if ((winner != null) && (ess.getUser(getConfig().getString("Bid.Winner")).getMoney()
										.compareTo(amount) >= 0)) {
									ess.getUser(getConfig().getString("Bid.Winner")).takeMoney(amount);
									paid = true;
								}
							} catch (Exception e) {
							}
							if (!paid) {
								Bukkit.broadcastMessage(
										prefix + "The winning bid could not be paid, auction cancelled automatically!");
								// On a failed payment the item returns only to an online seller,
								// looked up again by the stored name.
								Player seller = Bukkit.getPlayerExact(getConfig().getString("Auction.Player"));
								if (seller != null) {
									seller.getInventory().addItem(item.get("Auction.Item"));
								}
								getConfig().set("Auction.Player", null);
								getConfig().set("Auction.Amount", null);
								getConfig().set("Auction.Item", null);
								getConfig().set("Auction.Price", null);
								getConfig().set("Auction.Time", null);
								getConfig().set("Bid.Winner", null);
								getConfig().set("Bid.Amount", null);
								getConfig().set("Auction", null);
								getConfig().set("Bid", null);
								saveConfig();
								return;
							}
							// The seller is credited only after the winner's withdrawal succeeded,
							// and a failing credit call is swallowed, so the winner still receives
							// the item.
							try {
								ess.getUser(getConfig().getString("Auction.Player")).giveMoney(amount);
							} catch (Exception e) {
							}
							// winner is known to be non-null here, because paid becomes true only
							// inside the winner != null test.
							Bukkit.broadcastMessage(prefix + "The current auction has ended, and §a"
									+ winner.getName() + "§8 has won for §a$"
									+ removeNotation(getConfig().getDouble("Bid.Amount")));
							getConfig().set("Auction.Player", null);
							getConfig().set("Auction.Amount", null);
							getConfig().set("Auction.Item", null);
							getConfig().set("Auction.Price", null);
							getConfig().set("Auction.Time", null);
							getConfig().set("Bid.Winner", null);
							getConfig().set("Bid.Amount", null);
							getConfig().set("Auction", null);
							getConfig().set("Bid", null);
							saveConfig();
							// The item is handed over after the config is cleared, so no auction
							// is reported as running once the winner holds it.
							winner.getInventory().addItem(item.get("Auction.Item"));
							item.remove("Auction.Item");
							return;
						}
						// Reached when there is no Bid section or no stored winner, meaning no
						// valid bid was placed.
						Bukkit.broadcastMessage(prefix + "No one bid on this auction cancelled automatically!");
						Player seller = Bukkit.getPlayerExact(getConfig().getString("Auction.Player"));
						if (seller != null) {
							seller.getInventory().addItem(item.get("Auction.Item"));
						}
						getConfig().set("Auction.Player", null);
						getConfig().set("Auction.Amount", null);
						getConfig().set("Auction.Item", null);
						getConfig().set("Auction.Price", null);
						getConfig().set("Auction.Time", null);
						getConfig().set("Bid.Winner", null);
						getConfig().set("Bid.Amount", null);
						getConfig().set("Auction", null);
						getConfig().set("Bid", null);
						saveConfig();
					}
				}.runTaskLater(this, 20L * getConfig().getInt("Auction.Time"));
			}
		}
		// Only a single argument is handled; /bid with two or more arguments falls through to the
		// final return true with no reply.
		if (cmd.getName().equalsIgnoreCase("bid")) {
			if (args.length == 0) {
				sender.sendMessage(this.prefix + "/bid [amt]");
				return true;
			}
			if (args.length == 1) {
				Player p = (Player) sender;
				if (!isRunning()) {
					sender.sendMessage(this.prefix + "No auction running!");
					return true;
				}
				if (!isDouble(args[0])) {
					sender.sendMessage(this.prefix + "You must bid some money!");
					return true;
				}
				// The balance is compared as a double when the bid is placed, and no money is
				// reserved; the real withdrawal happens only in the end task.
				if (getMoney(p) < Double.parseDouble(args[0])) {
					p.sendMessage(this.prefix + "You do not have enough money");
					return true;
				}
				// The owner test ignores case, while cancel compares the seller name exactly.
				if (p.getName().equalsIgnoreCase(getConfig().getString("Auction.Player"))) {
					p.sendMessage(this.prefix + "You cannot bid on your own auction!");
					return true;
				}
				// getDouble returns 0 when no bid exists, so a first bid passes this test and is
				// bound only by the starting price below. With a price of 100, a first bid of 100
				// passes, and the next bid must exceed 100.
				if (Double.parseDouble(args[0]) <= getConfig().getDouble("Bid.Amount")) {
					p.sendMessage(this.prefix
							+ "You must bid more than the last persons bid!");
					return true;
				}
				if (Double.parseDouble(args[0]) < getConfig().getDouble("Auction.Price")) {
					p.sendMessage(this.prefix + "You must bid more than the default price!");
					return true;
				}
				// The stored material name is lowercased, underscores become spaces and it is
				// title-cased, so DIAMOND_SWORD is announced as "Diamond Sword".
				Bukkit.broadcastMessage(this.prefix + " §a" + sender.getName()
						+ " §8has bid §a$" + removeNotation(Double.parseDouble(args[0]))
						+ " §8on §a"
						+ WordUtils.capitalizeFully(getConfig().getString("Auction.Item")
								.replace("_", " ").toLowerCase()));
				p.sendMessage(this.prefix
						+ "§lIf you log out during this auction and you win it you will not get the item!");
				// Each accepted bid overwrites the previous winner and amount, and outbid players
				// are never charged, since only the final Bid.Winner pays.
				getConfig().set("Bid.Winner", sender.getName());
				getConfig().set("Bid.Amount", Double.valueOf(args[0]));
				saveConfig();
				return true;
			}
		}
		return true;
	}

	/**
	 * Converts the Essentials BigDecimal balance to a double, which is the form the /bid
	 * comparison uses.
	 */
	public double getMoney(Player p) {
		return ess.getUser(p).getMoney().doubleValue();
	}

	/**
	 * Reads only Auction.Player, so the auction counts as running exactly while that key is set;
	 * every ending path clears it.
	 */
	public boolean isRunning() {
		if (getConfig().getString("Auction.Player") != null) {
			return true;
		}
		return false;
	}
}
