/*
 * Per-player jobs are driven by ticks, block use and attacks: right-click harvest of ripe crops,
 * choosing the best tool on attack, refilling an emptied hotbar slot, eating the best safe food,
 * light blocks that follow a held torch, and dropping a player's state on logout. give puts one
 * item in each slot counting up from the slot given, and lights lists the positions of light
 * blocks as sorted strings. Settings are switched with ssu set through game.run during a test.
 */
package dev.galdavio.ssu;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlayerJobsTest {
    private static final BlockPos BLOCK = new BlockPos(0, 64, 0);

    @Test
    void rightClickHarvestsRipeWheat(@TempDir Path world) {
        try (TestGame game = new TestGame(world)) {
            CropBlock wheat = (CropBlock) Blocks.WHEAT;
            game.level.setBlock(BLOCK, wheat.getStateForAge(6));
            // Wheat at age 6 is left alone and use passes; at age 7 use succeeds and the crop is
            // reset to age 0.
            assertEquals(InteractionResult.PASS, game.player.useBlock(BLOCK));
            game.level.setBlock(BLOCK, wheat.getStateForAge(7));
            assertEquals(InteractionResult.SUCCESS, game.player.useBlock(BLOCK));
            assertEquals(wheat.getStateForAge(0), game.block(0, 64, 0));
        }
    }

    @Test
    void leftClickSelectsTheBestTool(@TempDir Path world) throws Exception {
        try (TestGame game = new TestGame(world)) {
            // The sword is in slot 0 and pickaxes in slots 1 and 2; attacking stone moves to slot
            // 1, keeps slot 2 when already held, and with the switch off stays on slot 0.
            Inventory inventory = give(game, 0, Items.IRON_SWORD, Items.IRON_PICKAXE, Items.IRON_PICKAXE);
            game.set(0, 64, 0, Blocks.STONE);
            game.player.attackBlock(BLOCK);
            assertEquals(1, inventory.getSelectedSlot());
            inventory.setSelectedSlot(2);
            game.player.attackBlock(BLOCK);
            assertEquals(2, inventory.getSelectedSlot());
            game.run("ssu set auto_tool_swap false");
            inventory.setSelectedSlot(0);
            game.player.attackBlock(BLOCK);
            assertEquals(0, inventory.getSelectedSlot());
        }
    }

    @Test
    void usedUpHotbarStackIsRefilled(@TempDir Path world) throws Exception {
        try (TestGame game = new TestGame(world)) {
            Inventory inventory = give(game, 0, Items.DIRT);
            give(game, 20, Items.DIRT, Items.DIRT);
            game.tick(5);
            // While a container is reported open, the emptied slot is not refilled.
            game.run("ssu ui container true");
            inventory.setItem(0, ItemStack.EMPTY);
            game.tick(5);
            assertEquals(0, inventory.getItem(0).getCount());
            give(game, 0, Items.DIRT);
            game.run("ssu ui container false");
            inventory.setItem(0, ItemStack.EMPTY);
            // With the container closed the refill is not there after nine ticks, and after the
            // tenth the dirt has left slot 20.
            game.tick(9);
            assertEquals(0, inventory.getItem(0).getCount());
            game.tick(1);
            assertEquals(0, inventory.getItem(20).getCount());
            game.run("ssu set hotbar_restock false");
            game.run("ssu set hotbar_restock true");
            // After the setting is turned off and on again, the emptied slot is still empty five
            // ticks later.
            inventory.setItem(0, ItemStack.EMPTY);
            game.tick(5);
            assertEquals(0, inventory.getItem(0).getCount());
        }
    }

    @Test
    void autoEatPicksTheBestSafeFood(@TempDir Path world) {
        try (TestGame game = new TestGame(world)) {
            FoodData food = game.player.getFoodData();
            // Slots 9 to 17 hold only foods this job rejects, so at food level 10 nothing is eaten
            // in 20 ticks.
            Inventory inventory = give(game, 9, Items.ROTTEN_FLESH, Items.SPIDER_EYE, Items.POISONOUS_POTATO,
                Items.PUFFERFISH, Items.CHICKEN, Items.SUSPICIOUS_STEW, Items.GOLDEN_APPLE,
                Items.ENCHANTED_GOLDEN_APPLE, Items.CHORUS_FRUIT);
            food.setFoodLevel(10);
            game.tick(20);
            assertEquals(10, food.getFoodLevel());
            give(game, 0, Items.COOKED_BEEF, Items.APPLE, Items.BREAD, Items.CARROT);
            food.setFoodLevel(14);
            game.tick(20);
            // Starting at 14, a single meal brings the level to 19, a gain of 5.
            assertEquals(19, food.getFoodLevel());
            food.setFoodLevel(16);
            game.tick(20);
            assertEquals(0, inventory.getItem(3).getCount());
            food.setFoodLevel(17);
            game.tick(20);
            // At 16 the item in slot 3 is eaten, and at 17 nothing is eaten.
            assertEquals(17, food.getFoodLevel());
        }
    }

    @Test
    void heldTorchLightFollowsThePlayer(@TempDir Path world) throws Exception {
        try (TestGame game = new TestGame(world)) {
            // A second player holds a torch in the main hand at 8 64 8, and its light block at 8
            // 65 8 stays through the whole test.
            game.server.addPlayer(new BlockPos(8, 64, 8)).getInventory().setItem(0, new ItemStack(Items.TORCH, 1));
            Inventory inventory = give(game, Inventory.SLOT_OFFHAND, Items.TORCH);
            game.tick(2);
            assertEquals(14, game.block(8, 65, 8).getLightEmission());
            game.run("ssu set dynamic_hand_light false");
            assertEquals("[8 65 8]", lights(game));
            game.player.setPos(new BlockPos(10, 64, 8));
            game.tick(2);
            assertEquals("[8 65 8]", lights(game));
            game.run("ssu set dynamic_hand_light true");
            game.tick(2);
            // Turned on again, the test player's light appears one block above its new position
            // and stays in place over further ticks.
            assertEquals("[10 65 8, 8 65 8]", lights(game));
            game.tick(2);
            assertEquals("[10 65 8, 8 65 8]", lights(game));
            game.player.setPos(new BlockPos(11, 64, 8));
            game.set(11, 65, 8, Blocks.STONE);
            game.tick(2);
            // With stone above the player, the light goes into the player's own block at 11 64 8.
            assertEquals("[11 64 8, 8 65 8]", lights(game));
            inventory.setItem(Inventory.SLOT_OFFHAND, ItemStack.EMPTY);
            game.tick(2);
            assertEquals("[8 65 8]", lights(game));
        }
    }

    @Test
    void logoutDropsThePlayersState(@TempDir Path world) throws Exception {
        try (TestGame game = new TestGame(world)) {
            Inventory inventory = give(game, 0, Items.TORCH);
            game.tick(5);
            game.run("ssu ui container true");
            game.server.logout(game.player);
            // After logout the test player's light and tags are gone, and a tick event posted by
            // hand does not refill slot 0 from slot 20.
            assertEquals("[]", lights(game));
            assertEquals(0, game.player.entityTags().size());
            inventory.setItem(0, ItemStack.EMPTY);
            give(game, 20, Items.TORCH);
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(game.player));
            assertEquals(0, inventory.getItem(0).getCount());
        }
    }

    private static Inventory give(TestGame game, int slot, Item... items) {
        Inventory inventory = game.player.getInventory();
        for (Item item : items) {
            inventory.setItem(slot++, new ItemStack(item, 1));
        }
        return inventory;
    }

    private static String lights(TestGame game) {
        // Sorting compares strings, so 10 65 8 comes before 8 65 8.
        return game.level.getBlocks().entrySet().stream().filter(entry -> entry.getValue().is(Blocks.LIGHT))
            .map(entry -> entry.getKey().toString()).sorted().toList().toString();
    }
}
