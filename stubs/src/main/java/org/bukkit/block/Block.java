// Stand-in for Bukkit's API.
package org.bukkit.block;

import java.util.Collection;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public interface Block {
	Material getType();

	void setType(Material type);

	Location getLocation();

	// COAL_ORE drops COAL and so on; other blocks but AIR drop themselves
	default Collection<ItemStack> getDrops() {
		Material drop = Material.getMaterial(getType().name().replace("_ORE", ""));
		return getType() == Material.AIR ? List.of() : List.of(new ItemStack(drop == null ? getType() : drop, 1));
	}
}
