// Stand-in for Bukkit's API.
package org.bukkit;

import java.util.Collection;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
	World getWorld(String name);

	BukkitScheduler getScheduler();

	Logger getLogger();

	int broadcastMessage(String message);

	Collection<? extends Player> getOnlinePlayers();

	PluginManager getPluginManager();
}
