// Stand-in for Bukkit's API.
package org.bukkit.enchantments;

public abstract class Enchantment {
	public static final Enchantment SILK_TOUCH = new Enchantment() {
	};
}
