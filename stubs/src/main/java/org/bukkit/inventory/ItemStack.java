// Stand-in for the Bukkit API: an item, its material and amount.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemStack {

	private final Material type;
	private final int amount;

	public ItemStack(Material type) {
		this(type, 1);
	}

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

	/** A skull's meta is a SkullMeta. */
	public ItemMeta getItemMeta() {
		// Unlike Bukkit, AIR gets meta, not null.
		return type == Material.SKULL_ITEM ? new SkullMeta() {} : new ItemMeta() {};
	}

	@Override
	public String toString() {
		return type + " x " + amount;
	}
}
