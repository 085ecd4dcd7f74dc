// Stand-in for the Essentials plug-in: only its users and their balances.
package com.earth2me.essentials;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Essentials extends JavaPlugin {
	private final Map<String, User> users = new HashMap<String, User>();

	public User getUser(Player player) {
		User user = users.get(player.getName().toLowerCase());
		if (user == null) {
			user = new User();
			users.put(player.getName().toLowerCase(), user);
		}
		return user;
	}

	/** The user of a player who has joined the server, online or not, or null for a name it never saw. */
	public User getUser(String name) {
		return users.get(name.toLowerCase());
	}
}
