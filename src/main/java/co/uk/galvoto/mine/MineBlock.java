/*
 * Pairs a material with a chance; in Mine's cumulative table, the chance holds a running threshold
 * instead.
 */
package co.uk.galvoto.mine;

import org.bukkit.Material;

public class MineBlock {
	private Material block;
	private Double chance;

	public MineBlock(Material block, Double chance) {
		this.block = block;
		this.chance = chance;
	}

	public Double getChance() {
		return chance;
	}

	public Material getBlock() {
		return block;
	}
}
