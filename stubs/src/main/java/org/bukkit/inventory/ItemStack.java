// Stand-in for a stack of items: type, amount, data (durability) and meta.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
	private final Material type;
	private final int amount;
	private short durability;
	private final ItemMeta meta = new ItemMeta();

	public ItemStack(Material type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	public Material getType() {
		return type;
	}

	public int getAmount() {
		return amount;
	}

	public short getDurability() {
		return durability;
	}

	public void setDurability(short durability) {
		this.durability = durability;
	}

	/**
	 * Returns the same live meta on every call, unlike Bukkit, which hands out a copy.
	 */
	public ItemMeta getItemMeta() {
		return meta;
	}

	@Override
	public String toString() {
		return type + " x" + amount + (durability != 0 ? " data=" + durability : "") + meta;
	}
}
