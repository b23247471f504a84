/*
 * Drives the plug-in through StandInServer: each test feeds text actions and compares all printed
 * output with expected text. run lazily makes one server per test in a JUnit temporary folder and
 * clears the buffer first, so each assertion sees only its own batch. mine builds mine a over
 * (0,60,0) to (1,61,1) with reset time 2 and one material at 100 percent. Nulling server makes the
 * next run start afresh on the same folder.
 */
package co.uk.galvoto.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;

import org.bukkit.Material;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.StandInServer;

public class MineTest {
	private static final String IRON = "IRON_ORE\nIRON_ORE\n";

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private StandInServer server;

	private String run(String... actions) throws Exception {
		if (server == null) {
			server = new StandInServer(new PrintStream(out, true), dir.getRoot());
		}
		out.reset();
		for (String action : actions) {
			server.handle(action);
		}
		return out.toString();
	}

	private void mine(String block) throws Exception {
		// Corners are set only in edit mode with a blaze rod held, and iron resolves to IRON_ORE.
		run("/nm edit", "hold BLAZE_ROD", "left 0 60 0", "right 1 61 1", "/nm create a 2", "/nm addblock a " + block + " 100");
	}

	@Test
	public void helpListsTheCommandsAndAnythingElseGetsTheHint() throws Exception {
		assertEquals(6, run("/nm help").lines().count());
		assertEquals("Do /nm help for a list of commands.\n", run("/nm delete nope"));
	}

	@Test
	public void editModeLetsABlazeRodSetBothPositions() throws Exception {
		assertEquals("Edit mode is now on.\nEdit mode is now off.\n", run("/nm edit", "/nm edit"));
		// Edit mode is off at the left click and STONE is held at the right click, so no corner is
		// set.
		assertEquals("Edit mode is now on.\n", run("hold BLAZE_ROD", "left 0 60 0", "/nm edit", "hold STONE", "right 0 60 0"));
		assertEquals("Please select a region for the mine.\n", run("/nm create a 2"));
		assertEquals("Position 1 set. \nPosition 2 set.\n", run("hold BLAZE_ROD", "left 0 60 0", "right 1 61 1"));
		assertEquals("Reset time must be of type int.\n", run("/nm create a x"));
	}

	@Test
	public void addblockChecksTheMineAndThePercentage() throws Exception {
		mine("iron");
		assertEquals("Unknown mine of name nope.\n", run("/nm addblock nope iron 50"));
		assertEquals("Percentage must be of type int between 0-100.\n", run("/nm addblock a iron x"));
		assertEquals("No material with name nope found.\n", run("/nm addblock a nope 50"));
		// Percentages are not checked against a total: gold at 100 joins iron at 100.
		assertEquals("Added block gold to mine a.\n", run("/nm addblock a gold 100"));
	}

	@Test
	public void resetFillsTheRegionAndLiftsThePlayerOut() throws Exception {
		mine("iron");
		// At y 61.5 the player is inside the box, whose top is 61, and is lifted to 63.0.
		assertEquals("Teleported to 1.5 63.0 1.5\nReset mine a.\n" + IRON, run("tp 1.5 61.5 1.5", "/nm reset a", "look 0 60 0", "look 1 61 1"));
		assertEquals("Deleted mine a.\nUnknown mine.\n", run("/nm delete a", "/nm reload", "/nm reset a"));
	}

	@Test
	public void theTimerResetsAMineWhenItsCountdownEnds() throws Exception {
		mine("iron");
		// One wait out of the reset time of 2 leaves the broken block as air.
		assertEquals("AIR\n", run("break 0 60 0", "wait 1", "look 0 60 0"));
		assertEquals("Mine a is resetting\n" + IRON, run("wait 1", "look 0 60 0", "look 1 61 1"));
	}

	@Test
	public void minesAreSavedOnStopAndLoadedAtStartAndOnReload() throws Exception {
		mine("iron");
		// A mine named ../x must not escape the plug-in folder, and stop saves through onDisable.
		run("/nm reload", "/nm create ../x 1", "stop");
		assertEquals("name: a\nresetTime: 2\nposition1: [0, 60, 0]\nposition2: [1, 61, 1]\nworld: world\nblocks:\n- [IRON_ORE, 1.0]\n",
				Files.readString(new File(dir.getRoot(), "plugins/NewMines/a.yml").toPath()));
		assertFalse(new File(dir.getRoot(), "plugins/x.yml").exists());
		// The new world is empty, so ore at the corners shows that a loaded mine resets at start.
		server = null;
		assertEquals(IRON, run("look 0 60 0", "look 1 61 1"));
		assertEquals(IRON, run("break 0 60 0", "/nm reload", "look 0 60 0", "look 1 61 1"));
		assertEquals("Mine a is resetting\n", run("wait 2"));
	}

	@Test
	public void breakingInSurvivalFillsTheInventory() throws Exception {
		mine("diamond");
		assertEquals("Reset mine a.\nInventory: {DIAMOND=1}\n", run("/nm reset a", "break 0 60 0", "inventory"));
		// Silk touch yields the ore itself.
		assertEquals("Inventory: {DIAMOND_ORE=1, DIAMOND=1}\n", run("hold STONE silk", "break 1 60 0", "inventory"));
		assertEquals("DIAMOND falls on the ground\nInventory: {DIAMOND_ORE=1, DIAMOND=1}\n",
				run("gamemode CREATIVE", "break 0 61 0", "inventory"));
		// The stone plus the two items already held fill all 2304 places, so the ore falls.
		server.addItem(new org.bukkit.inventory.ItemStack(Material.STONE, 36 * 64 - 2));
		assertEquals("DIAMOND_ORE falls on the ground\n", run("gamemode SURVIVAL", "break 1 61 1"));
	}

	@Test
	public void probabilityGivesEachBlockItsShare() {
		// 0.2 and 0.3 total 0.5, so the missing 0.5 comes first, then 0.7 and 1.0. 0.6 and 0.6
		// total 1.2 and scale to 0.5 each.
		assertArrayEquals(new double[] { 0.5, 0.7, 1.0 }, thresholds(0.2, 0.3), 1e-9);
		assertArrayEquals(new double[] { 0.5, 1.0 }, thresholds(0.6, 0.6), 1e-9);
	}

	private static double[] thresholds(double... chances) {
		ArrayList<MineBlock> blocks = new ArrayList<>();
		for (double chance : chances) {
			blocks.add(new MineBlock(Material.IRON_ORE, chance));
		}
		return Mine.probability(blocks).stream().mapToDouble(MineBlock::getChance).toArray();
	}
}
