// Stand-in for the host's item types: the few that the plug-in names and a run needs.
package org.bukkit;

public enum Material {
	AIR, STONE, DIAMOND, DIAMOND_SWORD, MONSTER_EGGS, MOB_SPAWNER, MONSTER_EGG
}
