/*
 * Checks the woodcutter by building log columns with logs, giving the player an iron axe with
 * sneakWithAxe and breaking a log with chop. Breaking the bottom log fells the connected oak logs,
 * and for both trees the axe's damage ends one below the number of logs gone. After leaf decay, a
 * sapling is left on the stump. The second test turns off require_shift and woodcutter, and checks
 * the cap on logs felled and how axe wear limits the fell.
 */
package dev.galdavio.ssu;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WoodcutterTest {
    @Test
    void sneakingAxeFellsTheOakTree(@TempDir Path world) {
        try (TestGame game = new TestGame(world)) {
            ItemStack axe = sneakWithAxe(game);
            game.set(0, 63, 0, Blocks.DIRT);
            logs(game, 0, 64, 4);
            logs(game, 4, 64, 3);
            game.set(1, 68, 1, Blocks.OAK_LOG);
            game.set(-1, 65, 0, Blocks.BIRCH_LOG);
            for (int x = 1; x <= 3; x++) {
                game.set(x, 66, 0, Blocks.OAK_LEAVES);
                game.set(0, 67 + x, 0, Blocks.OAK_LEAVES);
            }
            game.player.placeBlock(new BlockPos(1, 67, 0), Blocks.OAK_LEAVES);
            chop(game, 0, 64);
            // Of eight oak logs, five go: the trunk at 0 64 to 67 and the diagonal one at 1 68 1,
            // leaving the column at x 4; the birch beside the trunk stays.
            assertEquals(3, game.count(Blocks.OAK_LOG));
            assertEquals(1, game.count(Blocks.BIRCH_LOG));
            assertEquals(4, axe.getDamageValue());
            game.tick(42);
            // Three of the seven oak leaves survive 42 ticks.
            assertEquals(3, game.count(Blocks.OAK_LEAVES));
            assertEquals(Blocks.OAK_SAPLING, game.block(0, 64, 0).getBlock());
        }
    }

    @Test
    void shiftSwitchLimitAndAxeWear(@TempDir Path world) throws Exception {
        try (TestGame game = new TestGame(world)) {
            ItemStack axe = sneakWithAxe(game);
            game.player.setShiftKeyDown(false);
            logs(game, 0, 0, 3);
            chop(game, 0, 0);
            // Without sneaking only the broken log goes, so 2 of 3 remain; once require_shift is
            // off, breaking y 1 takes the last two.
            assertEquals(2, game.count(Blocks.OAK_LOG));
            game.run("ssu set require_shift false");
            chop(game, 0, 1);
            assertEquals(0, game.count(Blocks.OAK_LOG));
            logs(game, 0, 0, 70);
            chop(game, 0, 0);
            // Of 70 logs 64 go, y 0 to 63, leaving 6; damage reaches 64, 1 from the earlier fell
            // plus 63 here.
            assertEquals(6, game.count(Blocks.OAK_LOG));
            assertEquals(64, axe.getDamageValue());
            axe.setDamageValue(247);
            logs(game, 5, 0, 5);
            chop(game, 5, 0);
            // At damage 247 only three of the five new logs go, so 6 plus 2 remain.
            assertEquals(8, game.count(Blocks.OAK_LOG));
            axe.setDamageValue(0);
            game.run("ssu set woodcutter false");
            chop(game, 0, 64);
            // With woodcutter off only the hit log at 0 64 goes, one of the six left at y 64 to
            // 69, and no sapling follows.
            assertEquals(7, game.count(Blocks.OAK_LOG));
            game.tick(1);
            assertEquals(0, game.count(Blocks.OAK_SAPLING));
        }
    }

    private static ItemStack sneakWithAxe(TestGame game) {
        ItemStack axe = new ItemStack(Items.IRON_AXE, 1);
        game.player.getInventory().setItem(0, axe);
        game.player.setShiftKeyDown(true);
        return axe;
    }

    private static void logs(TestGame game, int x, int y, int height) {
        // y itself climbs to top, so the logs fill y up to y + height - 1 at z 0.
        for (int top = y + height; y < top; y++) {
            game.set(x, y, 0, Blocks.OAK_LOG);
        }
    }

    private static void chop(TestGame game, int x, int y) {
        game.player.destroyBlock(new BlockPos(x, y, 0));
    }
}
