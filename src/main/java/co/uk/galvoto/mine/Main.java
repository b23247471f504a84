/*
 * Runs a server plugin that keeps rectangular mines refilled with random blocks and gives mined
 * drops straight to the player. Mines are read from one YAML file each in the data folder, kept in
 * a name-keyed map, refilled once at startup, and then counted down by a repeating timer. The /nm
 * command toggles edit mode, creates, deletes, resets and reloads mines, and adds weighted blocks,
 * saving to disk after each create and addblock. In edit mode, clicks with a blaze rod set the two
 * shared corners that create reads.
 */
package co.uk.galvoto.mine;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import org.apache.commons.io.FilenameUtils;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {
	private Logger logger;
	/**
	 * The last corners picked with the wand; they are shared by every player, and create needs
	 * both of them to be set.
	 */
	private Location loc1;
	private Location loc2;
	/**
	 * A single edit-mode flag for the whole server, flipped by /nm edit and checked before any
	 * wand click sets a corner.
	 */
	private boolean mode;
	/**
	 * Keyed by mine name; built in onEnable and rebuilt from disk on reload.
	 */
	private HashMap<String, Mine> mines;
	{
		mode = false;
	}

	/**
	 * Short ore words map to their ore materials whatever their case; any other string goes to
	 * Material.getMaterial, which resolves enum names such as those saveMine writes; null means
	 * unknown, and every caller checks for it.
	 */
	public Material getMaterial(String m) {
		if (m.equalsIgnoreCase("diamond")) {
			return Material.DIAMOND_ORE;
		} else if (m.equalsIgnoreCase("emerald")) {
			return Material.EMERALD_ORE;
		} else if (m.equalsIgnoreCase("coal")) {
			return Material.COAL_ORE;
		} else if (m.equalsIgnoreCase("iron")) {
			return Material.IRON_ORE;
		} else if (m.equalsIgnoreCase("redstone")) {
			return Material.REDSTONE_ORE;
		} else if (m.equalsIgnoreCase("gold")) {
			return Material.GOLD_ORE;
		} else if( Material.getMaterial(m)!=null){
			return Material.getMaterial(m);
		}else{
			return null;
		}
	}
	
	/**
	 * Entries are written as [material name, chance] from getMineBlocks, so the file keeps the raw
	 * chances rather than the cumulative table, and loadMines can feed them back through the same
	 * constructor.
	 */
	public void saveMine(Mine mine) {
		ArrayList<List> blocks = new ArrayList<List>();
		for (MineBlock mb : mine.getMineBlocks()) {
			List inf = new ArrayList();
			inf.add(mb.getBlock().toString());
			inf.add(mb.getChance());
			blocks.add(inf);
		}
		File f = new File(this.getDataFolder(),
				File.separator + mine.getName() + ".yml");
		try {
			// A name whose canonical path leaves the data folder is refused with a warning and
			// nothing is written; an IOException while resolving the path also ends the save
			// quietly.
			if (!f.getCanonicalFile().toPath().startsWith(
					this.getDataFolder().getCanonicalFile().toPath())) {
				logger.warning("Mine name " + mine.getName()
						+ " does not resolve to a file in the data folder.");
				return;
			}
		} catch (IOException e) {
			return;
		}
		// Loading the existing file first keeps any keys that the sets below don't overwrite.
		FileConfiguration data = YamlConfiguration.loadConfiguration(f);
		data.set("name", mine.getName());
		data.set("resetTime", mine.getResetTime());
		// Corners are stored as whole block coordinates [x, y, z], and only the world of pos1 is
		// written, so both corners are rebuilt in that one world.
		List a = new ArrayList();
		a.add(mine.getPos1().getBlockX());
		a.add(mine.getPos1().getBlockY());
		a.add(mine.getPos1().getBlockZ());
		List b = new ArrayList();
		b.add(mine.getPos2().getBlockX());
		b.add(mine.getPos2().getBlockY());
		b.add(mine.getPos2().getBlockZ());
		data.set("position1", a);
		data.set("position2", b);
		data.set("world", mine.getPos1().getWorld().getName());
		data.set("blocks", blocks);
		try {
			data.save(f);
		} catch (IOException e) {
		} // Potential problem
	}

	/**
	 * Each .yml file becomes one Mine, keyed by its "name" value rather than its file name, so a
	 * later file with the same name replaces an earlier one.
	 */
	public void loadMines() {
		for (File file : this.getDataFolder().listFiles()) {
			if (!FilenameUtils.getExtension(file.getName()).equals("yml")) {
				continue;
			}
			ArrayList<MineBlock> blockList = new ArrayList<MineBlock>();
			YamlConfiguration config = YamlConfiguration
					.loadConfiguration(file);
			List blockArray = config.getList("blocks");
			// An entry whose material can't be resolved is logged and skipped; the chance must be
			// stored as a decimal number for the Double cast.
			for (int i = 0; i < blockArray.size(); i++) {
				List v = (List) blockArray.get(i);
				if (getMaterial(v.get(0).toString())!=null) {
					blockList
						.add(new MineBlock(getMaterial(
								v.get(0).toString()),
								(Double) v.get(1)));
				}else{
					logger.info("Unknown material "+ v.get(0).toString());
				}
			}
			List posA = config.getList("position1");
			List posB = config.getList("position2");
			// The world is looked up by name, so it must already be loaded when this runs or the
			// Location gets no world.
			Location pos1 = new Location(Bukkit.getWorld(config
					.getString("world")), Integer.parseInt(posA.get(0)
					.toString()), Integer.parseInt(posA.get(1)
					.toString()), Integer.parseInt(posA.get(2)
					.toString()));
			Location pos2 = new Location(Bukkit.getWorld(config
					.getString("world")), Integer.parseInt(posB.get(0)
					.toString()), Integer.parseInt(posB.get(1)
					.toString()), Integer.parseInt(posB.get(2)
					.toString()));
			// resetTime falls back to 5 when the key is absent.
			Mine newMine = new Mine(config.getString("name"), pos1, pos2,
					blockList, config.getInt("resetTime", 5), pos1.getWorld());
			mines.put(config.getString("name"), newMine);
		}
	}

	public void onEnable() {
		// The folder is created first because File.listFiles returns null for a missing directory,
		// which loadMines would then loop over.
		if (!this.getDataFolder().exists()) {
			this.getDataFolder().mkdir();
		}
		logger = this.getLogger();
		mines = new HashMap<String, Mine>();
		Bukkit.getWorld("world");
		// Every loaded mine is filled once right away, before the first countdown.
		loadMines();
		for (Mine mine : mines.values()) {
			mine.reset();
		}
		// 1200 ticks is one minute at the normal 20 ticks per second, so each Mine.run call counts
		// down one minute of a mine's resetTime.
		Bukkit.getScheduler().runTaskTimer(this, () -> {
				for (Mine mine : mines.values()) {
					mine.run();
				}
		}, 0L, 1200L); // Delayed by 0 ticks
		getServer().getPluginManager().registerEvents(this, this);
	}

	public void onDisable() {
		// Writes each mine's current corners, block list and reset time back to its file.
		for (Mine mine : mines.values()) {
			saveMine(mine);
		}
	}

	private static boolean isInt(String s) {
		try {
			Integer.parseInt(s);
		} catch (NumberFormatException nfe) {
			return false;
		}
		return true;
	}

	public boolean onCommand(CommandSender sender, Command command,
			String label, String[] args) {
		// Dispatch goes first by argument count and then by subcommand; any input that doesn't
		// return true inside falls through to the help hint and returns false.
		if (command.getName().equalsIgnoreCase("nm")) {
			if (args.length == 1) {
				if (args[0].equalsIgnoreCase("edit")) {
					if (mode) {
						mode = false;
						sender.sendMessage("§e§lEdit mode is now off.");
					} else {
						mode = true;
						sender.sendMessage("§e§lEdit mode is now on.");
					}
					return true;
				} else if (args[0].equalsIgnoreCase("reload")) {
					// The mines in memory are dropped and rebuilt from the files, then each one is
					// refilled.
					mines.clear();
					loadMines();
					for (Mine mine : mines.values()) {
						mine.reset();
					}
					return true;
				} else if (args[0].equalsIgnoreCase("help")) {
					sender.sendMessage("§e/nm create §c<Name> <ResetTime> "
							+ "§aCreates new mine.");
					sender.sendMessage("§e/nm addblock §c<Mine Name> <Block> <Percentage> "
							+ "§aCreates new mine.");
					sender.sendMessage("§e/nm delete §c<Mine Name> "
							+ "§aDeletes mine.");
					sender.sendMessage("§e/nm reset §c<Mine Name> "
							+ "§aResets mine.");
					sender.sendMessage("§e/nm edit "
							+ "§aToggles edit mode.");
					sender.sendMessage("§e/nm reload "
							+ "§aReloads mine config.");
					return true;
				}
			} else if (args.length == 2) {
				if (args[0].equalsIgnoreCase("delete")) {
					// An unknown name falls through to the help hint. The file is deleted only
					// when its parent is exactly the data folder, so a name containing a separator
					// removes the mine from memory but keeps the file.
					if (mines.get(args[1]) != null) {
						mines.remove(args[1]);
						File f = new File(getDataFolder(), args[1] + ".yml");
						if (f.getParentFile().equals(getDataFolder())) {
							f.delete();
						}
						sender.sendMessage("§e§lDeleted mine §c" + args[1]
								+ "§e§l.");
						return true;
					}
				} else if (args[0].equalsIgnoreCase("reset")) {
					if (mines.get(args[1]) != null) {
						mines.get(args[1]).reset();
						sender.sendMessage("§e§lReset mine §c" + args[1]
								+ "§e§l.");
					} else {
						sender.sendMessage("§e§lUnknown mine.");
					}
					return true;
				}
			} else if (args.length == 3) {
				if (args[0].equalsIgnoreCase("create")) {
					// The reset time must parse as an int. The new mine starts with an empty block
					// list, which probability turns into a single AIR entry at 1.0, so it fills
					// with air until blocks are added.
					if (loc1 == null || loc2 == null) {
						sender.sendMessage("§e§lPlease select a region for the mine.");
					} else {
						if (!isInt(args[2])) {
							sender.sendMessage("§e§lReset time must be of type int.");
							return true;
						}
						mines.put(args[1], new Mine(args[1], loc1, loc2,
								new ArrayList<MineBlock>(), Integer
										.parseInt(args[2]), loc1.getWorld()));
						saveMine(mines.get(args[1]));
					}
					return true;
				}
			} else if (args.length == 4) {
				if (args[0].equalsIgnoreCase("addblock")) {
					// The percentage is a whole number divided by 100, so "25" becomes 0.25;
					// addBlock rebuilds the mine's cumulative table before the file is saved.
					if (getMaterial(args[2])!=null) {
						if (!isInt(args[3])) {
							sender.sendMessage("§e§lPercentage must be of type int between 0-100.");
							return true;
						}
						if (mines.get(args[1]) != null) {
							mines.get(args[1]).addBlock(
									new MineBlock(getMaterial(args[2]),
											Integer
													.parseInt(args[3]) / 100D));
							saveMine(mines.get(args[1]));
							sender.sendMessage("§e§lAdded block §c"
									+ args[2] + "§e§l to mine §c" + args[1]
									+ ".§e§l");
						} else {
							sender.sendMessage("§e§lUnknown mine of name §c§l"
									+ args[1] + "§e§l.");
						}
					} else {
						sender.sendMessage("§e§lNo material with name §c"
								+ args[2] + "§e§l found.");
					}
					return true;
				}
			}

		}
		sender.sendMessage("§e§lDo §c/nm help§e§l for a list of commands.");
		return false;
	}

	@EventHandler(ignoreCancelled = true, priority = EventPriority.LOW)
	public void onPlayerInteract(PlayerInteractEvent event) {
		// Only a blaze rod in edit mode counts: a left click sets corner 1 and a right click sets
		// corner 2.
		if (!mode || event.getItem() == null) {
			return;
		}
		if (event.getItem().getType() != Material.BLAZE_ROD) {
			return;
		}

		if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
			loc2 = event.getClickedBlock().getLocation();
			event.getPlayer().sendMessage("§e§lPosition 2 set.");
		} else if (event.getAction() == Action.LEFT_CLICK_BLOCK) {
			loc1 = event.getClickedBlock().getLocation();
			event.getPlayer().sendMessage("§e§lPosition 1 set. ");
		}
		// Cancelling stops the wand click from breaking or using the clicked block; other actions
		// with the rod, such as clicks in the air, are cancelled too.
		event.setCancelled(true);

	}

	HashMap<String, Mine> mapMults = new HashMap<String, Mine>();

	/**
	 * This handler runs for every non-creative block break anywhere, not only inside mines. Normal
	 * drops are switched off and each drop is put in the inventory; addItem returns what didn't
	 * fit, and that is dropped at the player's feet.
	 */
	@EventHandler
	public void breakEvent(BlockBreakEvent e) {
		Player p = e.getPlayer();
		if (p.getGameMode() == GameMode.CREATIVE) {
			return;
		}

		{
			e.setDropItems(false);
			for (ItemStack is : e.getBlock().getDrops()) {
				// With silk touch, each normal drop is replaced by one item of the broken block's
				// own type, so a block with one drop gives one of itself.
				if(e.getPlayer().getInventory().getItemInMainHand().getEnchantmentLevel(
	                        Enchantment.SILK_TOUCH)>0){
					p.getInventory()
					.addItem(
							new ItemStack[] {new ItemStack(e.getBlock().getType(), 1)}).values()
						.forEach(i -> p.getLocation().getWorld().dropItemNaturally(p.getLocation(), i));
				}else{
				p.getInventory()
						.addItem(
								new ItemStack[] {is}).values()
								.forEach(i -> p.getLocation().getWorld().dropItemNaturally(p.getLocation(), i));}
			}
		}
	}
}
