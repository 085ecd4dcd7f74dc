// Stand-in for a player's 36 slots; slot 0 is the one held in hand.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory {
	private final ItemStack[] slots = new ItemStack[36];

	/** Puts each stack into the first free slot; an AIR stack counts as free. */
	public void addItem(ItemStack... items) {
		for (ItemStack item : items) {
			for (int slot = 0; slot < slots.length; slot++) {
				if (slots[slot] == null || slots[slot].getType() == Material.AIR) {
					slots[slot] = item;
					break;
				}
			}
		}
	}

	public ItemStack getItem(int slot) {
		return slots[slot];
	}

	public void setItem(int slot, ItemStack item) {
		slots[slot] = item;
	}

	/** A copy of the slots. */
	public ItemStack[] getContents() {
		return slots.clone();
	}

	public void setContents(ItemStack[] items) {
		System.arraycopy(items, 0, slots, 0, slots.length);
	}

	public int getHeldItemSlot() {
		return 0;
	}
}
