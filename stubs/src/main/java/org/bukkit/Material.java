// Stand-in for Bukkit's API.
package org.bukkit;

public enum Material {
	AIR, STONE, COAL_ORE, IRON_ORE, GOLD_ORE, REDSTONE_ORE, DIAMOND_ORE, EMERALD_ORE, BLAZE_ROD, COAL, REDSTONE, DIAMOND, EMERALD;

	public static Material getMaterial(String name) {
		for (Material m : values()) {
			if (m.name().equals(name)) {
				return m;
			}
		}
		return null;
	}
}
