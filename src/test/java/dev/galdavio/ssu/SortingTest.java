/*
 * Drives the mod's sorting and trash features through a TestGame. Each test places a chest at
 * CHEST and fills slots with one-item stacks through put. It then acts as the player by
 * right-clicking or running ssu commands, and checks the slots as a short list of names built by
 * slots. The tests also turn features off with ssu set, then check that commands return 0 and
 * leave stacks where they are.
 */
package dev.galdavio.ssu;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SortingTest {
    /**
     * Must match the 0 64 0 that chest places the block at, or useBlock and getContainer would
     * find no chest.
     */
    private static final BlockPos CHEST = new BlockPos(0, 64, 0);

    @Test
    void rightClickAndCommandsSortTheChest(@TempDir Path world) throws Exception {
        try (TestGame game = new TestGame(world)) {
            Container chest = chest(game, Items.STICK, Items.DIRT, Items.APPLE, Items.DIRT);
            // Slots 2 and 6 hold dirt, and growing each by 39 gives 40 twice, 80 in all, which the
            // right click below packs as 64 plus 16.
            chest.getItem(2).grow(39);
            chest.getItem(6).grow(39);
            put(game.player.getInventory(), 9, Items.STICK, Items.APPLE);
            game.player.useBlock(CHEST);
            assertEquals("[apple, dirt x64, dirt x16, stick, empty]", slots(chest, 0, 5));
            game.run("ssu sort chest count");
            assertEquals("[dirt x64, dirt x16, apple, stick, empty]", slots(chest, 0, 5));
            // Sorting the chest leaves the player's own slots 9 to 11 exactly as put placed them.
            assertEquals("[stick, empty, apple]", slots(game.player.getInventory(), 9, 12));
        }
    }

    @Test
    void sortModesInventoryAndSwitch(@TempDir Path world) throws Exception {
        try (TestGame game = new TestGame(world)) {
            Container chest = chest(game, Items.STICK, Items.IRON_INGOT, Items.DIRT, Items.APPLE, Items.IRON_SWORD, Items.IRON_AXE);
            game.player.useBlock(CHEST);
            game.run("ssu sort chest reverse");
            assertEquals("[stick, iron_sword, iron_ingot, iron_axe, dirt, apple]", slots(chest, 0, 6));
            String byCategory = "[iron_axe, iron_sword, apple, dirt, iron_ingot, stick]";
            game.run("ssu sort chest category");
            assertEquals(byCategory, slots(chest, 0, 6));
            put(game.player.getInventory(), 8, Items.STICK, Items.DIRT, Items.APPLE);
            game.run("ssu sort inventory");
            // The stick in slot 8, the last hotbar slot, keeps its place, while apple and dirt
            // from slots 10 and 12 move up to 9 and 10.
            assertEquals("[stick, apple, dirt, empty]", slots(game.player.getInventory(), 8, 12));
            game.player.closeContainer();
            game.player.inventoryMenu.slots.get(1).set(new ItemStack(Items.DIRT, 1));
            // With no chest open the command returns 0, and the dirt in the crafting grid slot of
            // the player's menu keeps its count of 1.
            assertEquals(0, game.run("ssu sort chest item"));
            assertEquals(1, game.player.inventoryMenu.slots.get(1).getItem().getCount());
            game.run("ssu set chest_sorting false");
            game.player.useBlock(CHEST);
            // With chest_sorting off, neither the right click nor either sort command changes
            // anything, so the chest keeps its category order.
            assertEquals(0, game.run("ssu sort chest item"));
            assertEquals(0, game.run("ssu sort inventory"));
            assertEquals(byCategory, slots(chest, 0, 6));
        }
    }

    @Test
    void trashEmptiesTheCarriedStack(@TempDir Path world) throws Exception {
        try (TestGame game = new TestGame(world)) {
            AbstractContainerMenu menu = game.player.containerMenu;
            assertEquals(0, game.run("ssu trash"));
            menu.setCarried(new ItemStack(Items.DIRT, 5));
            // The command returns 1 only when a stack is carried, and empties it; with trash_slot
            // off the same stack gives 0.
            assertEquals(1, game.run("ssu trash"));
            assertEquals(0, menu.getCarried().getCount());
            game.run("ssu set trash_slot false");
            menu.setCarried(new ItemStack(Items.DIRT, 5));
            assertEquals(0, game.run("ssu trash"));
        }
    }

    private static Container chest(TestGame game, Item... items) {
        game.set(0, 64, 0, Blocks.CHEST);
        Container chest = game.level.getContainer(CHEST);
        put(chest, 0, items);
        return chest;
    }

    /**
     * Puts a one-item stack in every second slot from slot, so three items given slot 9 land in 9,
     * 11 and 13.
     */
    private static void put(Container container, int slot, Item... items) {
        for (Item item : items) {
            container.setItem(slot, new ItemStack(item, 1));
            slot += 2;
        }
    }

    /**
     * Covers from up to but not including to; the regex drops only a lone x1, since \b fails
     * before the 6 of x16.
     */
    private static String slots(Container container, int from, int to) {
        return IntStream.range(from, to).mapToObj(slot -> container.getItem(slot).toString()).toList().toString()
            .replaceAll(" x1\\b", "");
    }
}
