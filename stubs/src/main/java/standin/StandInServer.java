// Stand-in for a Bukkit server, its one world and player: loads the plug-in, takes actions typed on stdin.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, World, Player, PlayerInventory, BukkitScheduler, PluginManager {
	private final PrintStream out;
	private final JavaPlugin plugin;
	private final Map<?, ?> commands;
	private final Map<B, Material> blocks = new HashMap<>();
	private final List<Task> tasks = new ArrayList<>();
	private final List<Listener> listeners = new ArrayList<>();
	private final Map<Material, Integer> items = new EnumMap<>(Material.class);
	private Location location = new Location(this, 0, 100, 0);
	private GameMode mode = GameMode.SURVIVAL;
	private ItemStack hand = new ItemStack(Material.AIR, 0);
	private long tick;

	public StandInServer(PrintStream out, File dir) throws Exception {
		this.out = out;
		Bukkit.setServer(this);
		Map<?, ?> yml = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
		commands = (Map<?, ?>) yml.get("commands");
		plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
		Field folder = JavaPlugin.class.getDeclaredField("dataFolder");
		folder.setAccessible(true);
		File plugins = new File(dir, "plugins");
		plugins.mkdir();
		folder.set(plugin, new File(plugins, (String) yml.get("name")));
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(System.out, new File("."));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			if (!server.handle(line)) {
				return;
			}
		}
		server.handle("stop");
	}

	public boolean handle(String line) {
		String[] a = line.trim().split("\\s+");
		switch (a[0]) {
		case "hold" -> {
			hand = new ItemStack(Material.valueOf(a[1]), 1);
			if (a.length > 2 && a[2].equals("silk")) {
				hand.addEnchantment(Enchantment.SILK_TOUCH, 1);
			}
		}
		case "gamemode" -> mode = GameMode.valueOf(a[1]);
		case "tp" -> location = new Location(this, Double.parseDouble(a[1]), Double.parseDouble(a[2]),
				Double.parseDouble(a[3]));
		case "left", "right" -> callEvent(new PlayerInteractEvent(this,
				a[0].equals("left") ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK,
				hand.getType() == Material.AIR ? null : hand, blockAt(a)));
		case "break" -> {
			Block block = blockAt(a);
			BlockBreakEvent event = new BlockBreakEvent(block, this);
			callEvent(event);
			if (event.isDropItems()) {
				block.getDrops().forEach(drop -> dropItemNaturally(block.getLocation(), drop));
			}
			block.setType(Material.AIR);
		}
		case "wait" -> {
			for (long end = tick + 1200 * Long.parseLong(a[1]); tick < end;) {
				tick++;
				for (Task task : tasks) {
					if (tick >= task.first() && (tick - task.first()) % task.period() == 0) {
						task.run().run();
					}
				}
			}
		}
		case "look" -> sendMessage(blockAt(a).getType().toString());
		case "inventory" -> sendMessage("Inventory: " + items);
		case "stop" -> {
			plugin.onDisable();
			return false;
		}
		default -> {
			String label = a[0].substring(a[0].startsWith("/") ? 1 : 0);
			if (a[0].startsWith("/") && commands.containsKey(label)) {
				// The result is discarded; Bukkit sends the command's usage text from plugin.yml
				// when onCommand returns false.
				plugin.onCommand(this, new Command(label) {
				}, label, Arrays.copyOfRange(a, 1, a.length));
			} else {
				sendMessage("Unknown: " + line);
			}
		}
		}
		return true;
	}

	private Block blockAt(String[] a) {
		return getBlockAt(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]));
	}

	public World getWorld(String name) {
		return name.equals(getName()) ? this : null;
	}

	public String getName() {
		return "world";
	}

	public Block getBlockAt(int x, int y, int z) {
		return new B(this, x, y, z);
	}

	/**
	 * Only prints a line and returns null; Bukkit spawns an item entity in the world and returns
	 * it.
	 */
	public Item dropItemNaturally(Location location, ItemStack item) {
		sendMessage(item.getType() + " falls on the ground");
		return null;
	}

	public BukkitScheduler getScheduler() {
		return this;
	}

	public Logger getLogger() {
		return Logger.getGlobal();
	}

	public int broadcastMessage(String message) {
		sendMessage(message);
		return 1;
	}

	public List<Player> getOnlinePlayers() {
		return List.of(this);
	}

	public PluginManager getPluginManager() {
		return this;
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		listeners.add(listener);
	}

	/**
	 * Handlers run in registration and method order, priority and ignoreCancelled go unread, and a
	 * failing handler aborts the call; Bukkit sorts handlers by priority and logs handler errors
	 * instead.
	 */
	public void callEvent(Event event) {
		for (Listener listener : listeners) {
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
					try {
						method.invoke(listener, event);
					} catch (ReflectiveOperationException e) {
						throw new RuntimeException(e);
					}
				}
			}
		}
	}

	public BukkitTask runTaskTimer(Plugin plugin, Runnable run, long delay, long period) {
		Task task = new Task(run, tick + Math.max(delay, 1), period);
		tasks.add(task);
		return task;
	}

	record Task(Runnable run, long first, long period) implements BukkitTask {
	}

	record B(StandInServer world, int x, int y, int z) implements Block {
		public Material getType() {
			return world.blocks.getOrDefault(this, Material.AIR);
		}

		public void setType(Material type) {
			world.blocks.put(this, type);
		}

		public Location getLocation() {
			return new Location(world, x, y, z);
		}
	}

	public void sendMessage(String message) {
		// Strips § colour codes, which Bukkit would pass on to the client.
		out.println(message.replaceAll("§.", ""));
	}

	public Location getLocation() {
		return location;
	}

	public boolean teleport(Location to) {
		location = to;
		sendMessage("Teleported to " + to.getX() + " " + to.getY() + " " + to.getZ());
		return true;
	}

	public GameMode getGameMode() {
		return mode;
	}

	public PlayerInventory getInventory() {
		return this;
	}

	public ItemStack getItemInMainHand() {
		return hand;
	}

	/**
	 * Counts all items against one 36 by 64 limit whatever their type, and refuses a whole stack
	 * that does not fit; Bukkit fills partial stacks and returns only the part left over.
	 */
	public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for (int i = 0; i < add.length; i++) {
			if (items.values().stream().mapToInt(n -> n).sum() + add[i].getAmount() > 36 * 64) { // 36 slots of 64
				left.put(i, add[i]);
			} else {
				items.merge(add[i].getType(), add[i].getAmount(), Integer::sum);
			}
		}
		return left;
	}
}
