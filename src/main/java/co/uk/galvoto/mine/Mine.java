/*
 * Holds one mine's box, block weights and reset countdown, and refills the box with randomly
 * chosen blocks. The constructor derives inclusive min/max bounds from the two corners and turns
 * the weights into a cumulative table through probability. The plugin's timer calls run, which
 * counts down and calls reset; reset lifts players out of the box, then draws one random number
 * per block against the table.
 */
package co.uk.galvoto.mine;

import java.util.ArrayList;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class Mine {
	Location pos1;
	Location pos2;
	/**
	 * blocks holds the cumulative thresholds that reset reads; mineBlocks holds the weights as
	 * given, which is what gets saved.
	 */
	ArrayList<MineBlock> blocks;
	ArrayList<MineBlock> mineBlocks;
	int resetTime;
	/**
	 * The number of timer runs left before the next reset.
	 */
	int countDown;
	World world;
	String name;
	/**
	 * Inclusive block bounds of the box, whatever order the corners were given in.
	 */
	int maxX, minX, maxY, minY, maxZ, minZ;

	private int sign(int a) {
		if (a >= 0) {
			return 1;
		} else {
			return -1;
		}
	}

	/**
	 * Adding 1 to each max covers the whole top block; with minX 10 and maxX 12, x is accepted
	 * from 10.0 up to but not including 13.0.
	 */
	public boolean isInside(Player p) {
		Location l = p.getLocation();
		return l.getWorld().equals(world) && l.getX() >= minX
				&& l.getX() < maxX + 1 && l.getY() >= minY && l.getY() < maxY + 1
				&& l.getZ() >= minZ && l.getZ() < maxZ + 1;
	}

	public void reset() {
		Bukkit.getLogger().info("Resetting mine");
		for (Player p : Bukkit.getServer().getOnlinePlayers()) {
			Location l = p.getLocation();
			if (isInside(p)) {
				// Players are moved to two blocks above the top layer, keeping their x and z, so
				// the refill doesn't bury them.
				p.teleport(new Location(world, l.getX(), maxY + 2, l.getZ()));
			}
		}
		Random rand = new Random();
		for (int x = minX; x <= maxX; x++) {
			for (int z = minZ; z <= maxZ; z++) {
				for (int y = minY; y <= maxY; y++) {
					double r = rand.nextDouble();
					pos1.getWorld().getBlockAt(x, y, z).setType(Material.DIAMOND_ORE);
					// r lies in [0, 1) and the first entry whose threshold is at least r wins;
					// with the table AIR 0.5, COAL 0.8, IRON 1.0, r = 0.65 gives COAL.
					for (MineBlock mb : blocks) {
						if (r <= mb.getChance()) {
							world.getBlockAt(x, y, z)
									.setType(mb.getBlock());
							break;
						}
					}
				}
			}
		}

	}

	public ArrayList<MineBlock> getMineBlocks() {
		return mineBlocks;
	}

	public Mine(String name, Location p1, Location p2,
			ArrayList<MineBlock> blocks, int resetTime, World world) {
		pos1 = p1;
		pos2 = p2;
		this.blocks = probability(blocks);
		// This is the caller's own list, so addBlock adds to that same list.
		this.mineBlocks = blocks;
		this.resetTime = resetTime;
		this.countDown = resetTime;
		this.world = world;
		this.name = name;

		// With pos1 x = 5 and pos2 x = 2, maxX is 5 and minX is 2.
		maxX = pos1.getBlockX() < pos2.getBlockX() ? pos2.getBlockX() : pos1
				.getBlockX();
		minX = pos1.getBlockX() > pos2.getBlockX() ? pos2.getBlockX() : pos1
				.getBlockX();
		maxY = pos1.getBlockY() < pos2.getBlockY() ? pos2.getBlockY() : pos1
				.getBlockY();
		minY = pos1.getBlockY() > pos2.getBlockY() ? pos2.getBlockY() : pos1
				.getBlockY();
		maxZ = pos1.getBlockZ() < pos2.getBlockZ() ? pos2.getBlockZ() : pos1
				.getBlockZ();
		minZ = pos1.getBlockZ() > pos2.getBlockZ() ? pos2.getBlockZ() : pos1
				.getBlockZ();
	}

	public void addBlock(MineBlock block) {
		mineBlocks.add(block);
		blocks = probability(mineBlocks);
	}

	/**
	 * With resetTime 5, the fifth call resets the mine. With resetTime 0, countDown stays 0, so
	 * every call resets it.
	 */
	public void run() {
		if (countDown > 0) {
			countDown--;
		}
		if (countDown == 0) {
			Bukkit.broadcastMessage("§e§lMine §c" + name
					+ "§e§l is resetting");
			reset();
			countDown = resetTime;
		}
	}

	public World getWorld() {
		return world;
	}

	/**
	 * For coal 0.3 and iron 0.2 the total is 0.5, so AIR fills the gap: AIR 0.5, coal 0.8, iron
	 * 1.0. Totals above 1 are scaled down instead: 0.6 and 0.9 become 0.4 and 1.0.
	 */
	public static ArrayList<MineBlock> probability(
			ArrayList<MineBlock> blocks) {
		ArrayList<MineBlock> chances = new ArrayList<MineBlock>();
		double amt = 0.0;
		for (MineBlock b : blocks) {
			amt += b.getChance();
		}
		double sum = 0;
		if (amt < 1) {
			chances.add(new MineBlock(Material.AIR, 1 - amt));
			sum = 1 - amt;
			amt = 1;
		}
		for (MineBlock b : blocks) {
			sum += b.getChance() / amt;
			chances.add(new MineBlock(b.getBlock(), sum));
		}

		return chances;

	}

	public String getName() {
		return name;
	}

	public int getResetTime() {
		return resetTime;
	}

	public Location getPos1() {
		return pos1;
	}

	public Location getPos2() {
		return pos2;
	}
}
