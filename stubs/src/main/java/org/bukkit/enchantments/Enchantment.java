// Stand-in for the host's enchantments: a few of them, named as the host names them.
package org.bukkit.enchantments;

public enum Enchantment {
	DAMAGE_ALL, DIG_SPEED, DURABILITY, FIRE_ASPECT, KNOCKBACK, SILK_TOUCH;

	public String getName() {
		return name();
	}
}
