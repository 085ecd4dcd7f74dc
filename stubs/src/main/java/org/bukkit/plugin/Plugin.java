// Stand-in for a plug-in as the host knows it.
package org.bukkit.plugin;

public interface Plugin {
	String getName();
}
