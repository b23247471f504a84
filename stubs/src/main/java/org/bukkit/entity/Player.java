// Stand-in for Bukkit's API.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends CommandSender {
	Location getLocation();

	boolean teleport(Location location);

	GameMode getGameMode();

	PlayerInventory getInventory();
}
