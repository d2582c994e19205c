/*
 * Chain breaking is checked with a sneaking player: connected ore of the same kind, the max_blocks
 * cap and the ore switch, blocks placed by the player that are left out of chains, and the saving
 * of those marks in data/ssu-player-placed-blocks.txt. row fills x from 0 along y 64, z 0 using
 * the level directly, and mine breaks one block there through the player.
 */
package dev.galdavio.ssu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OreAndPlacementTest {
    @Test
    void ironOreTakesTheConnectedIronOres(@TempDir Path world) {
        try (TestGame game = sneaking(world)) {
            row(game, 4, Blocks.IRON_ORE);
            game.set(4, 64, 0, Blocks.COAL_ORE);
            game.set(0, 63, 0, Blocks.STONE);
            mine(game, 0);
            // The four iron ores go and only the coal ore and the stone below remain.
            assertEquals(2, game.level.getBlocks().size());
            assertEquals(0, game.count(Blocks.IRON_ORE));
        }
    }

    @Test
    void maxBlocksAndTheSwitch(@TempDir Path world) throws Exception {
        try (TestGame game = sneaking(world)) {
            row(game, 4, Blocks.IRON_ORE);
            game.run("ssu set max_blocks 2");
            mine(game, 0);
            // With a cap of 2 two of the four ores remain; with the switch off only the mined ore
            // goes, leaving one.
            assertEquals(2, game.count(Blocks.IRON_ORE));
            game.run("ssu set ore_excavation false");
            mine(game, 2);
            assertEquals(1, game.count(Blocks.IRON_ORE));
        }
    }

    @Test
    void placedBlocksAreNeverChained(@TempDir Path world) {
        try (TestGame game = sneaking(world)) {
            row(game, 3, Blocks.OAK_LOG);
            // The player's log at x 1 stops the chain, so mining x 0 leaves two logs.
            game.player.placeBlock(at(1), Blocks.OAK_LOG);
            mine(game, 0);
            assertEquals(2, game.count(Blocks.OAK_LOG));
            mine(game, 1);
            game.tick(1);
            row(game, 2, Blocks.OAK_LOG);
            mine(game, 0);
            // After the placed log was broken and a tick passed, logs set again at x 0 and 1 chain
            // into the log still at x 2, leaving none.
            assertEquals(0, game.count(Blocks.OAK_LOG));

            row(game, 2, Blocks.IRON_ORE);
            game.player.placeBlock(at(0), Blocks.IRON_ORE);
            mine(game, 0);
            game.set(0, 64, 0, Blocks.IRON_ORE);
            game.tick(1);
            mine(game, 0);
            // Ore set again over the spot of a broken placed ore still leaves one ore after
            // mining; once dirt is placed there and ore set over it, mining takes both.
            assertEquals(1, game.count(Blocks.IRON_ORE));
            game.player.placeBlock(at(0), Blocks.DIRT);
            game.set(0, 64, 0, Blocks.IRON_ORE);
            mine(game, 0);
            assertEquals(0, game.count(Blocks.IRON_ORE));
        }
    }

    @Test
    void marksAreSavedAndReadBack(@TempDir Path world) throws Exception {
        Path file = world.resolve("data/ssu-player-placed-blocks.txt");
        try (TestGame game = new TestGame(world)) {
            game.player.placeBlock(at(1), Blocks.OAK_LOG);
            // Marks are written every 100 ticks: after 99 no file exists, and the 100th writes one
            // line.
            game.tick(99);
            assertFalse(Files.exists(file));
            game.tick(1);
            assertEquals(1, Files.readAllLines(file).size());
            game.player.placeBlock(at(5), Blocks.IRON_ORE);
        }
        // The second mark is written when the game closes, and a new game on the same world reads
        // both back, so the log at x 1 again stops the chain.
        assertEquals(2, Files.readAllLines(file).size());
        try (TestGame game = sneaking(world)) {
            row(game, 3, Blocks.OAK_LOG);
            mine(game, 0);
            assertEquals(2, game.count(Blocks.OAK_LOG));
        }
    }

    private static TestGame sneaking(Path world) {
        TestGame game = new TestGame(world);
        game.player.setShiftKeyDown(true);
        return game;
    }

    private static void mine(TestGame game, int x) {
        game.player.destroyBlock(at(x));
    }

    private static BlockPos at(int x) {
        return new BlockPos(x, 64, 0);
    }

    private static void row(TestGame game, int length, Block block) {
        for (int x = 0; x < length; x++) {
            game.set(x, 64, 0, block);
        }
    }
}
