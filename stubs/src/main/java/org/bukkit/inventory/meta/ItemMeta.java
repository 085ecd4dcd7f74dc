// Stand-in for an item's display name, lore and enchantments.
package org.bukkit.inventory.meta;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;

public class ItemMeta {
	private String displayName;
	private List<String> lore;
	private final Map<Enchantment, Integer> enchants = new LinkedHashMap<Enchantment, Integer>();

	public boolean hasDisplayName() {
		return displayName != null;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public boolean hasLore() {
		return lore != null;
	}

	/** The lore lines, or null when the item has none. */
	public List<String> getLore() {
		return lore;
	}

	public void setLore(List<String> lore) {
		this.lore = lore;
	}

	public boolean hasEnchants() {
		return !enchants.isEmpty();
	}

	/**
	 * Hands out the live map, unlike Bukkit, whose meta returns an unmodifiable copy.
	 */
	public Map<Enchantment, Integer> getEnchants() {
		return enchants;
	}

	public void addEnchant(Enchantment enchantment, int level) {
		enchants.put(enchantment, level);
	}

	@Override
	public String toString() {
		return (displayName != null ? " name=" + displayName : "") + (lore != null ? " lore=" + lore : "")
				+ (hasEnchants() ? " ench=" + enchants : "");
	}
}
