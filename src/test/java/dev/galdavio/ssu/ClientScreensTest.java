/*
 * Client screen behaviour is checked through TestGame: key presses followed by a tick, clicks by
 * button label or by coordinates, renders that report drawn outlines and tooltips, and mouse
 * presses posted straight on the event bus. Each test runs in its own temporary world inside
 * try-with-resources, so the game is closed when the test ends. Commands the client sent are
 * filtered down to the sort and trash ones and compared in the order they were sent.
 */
package dev.galdavio.ssu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.options.controls.ControlsScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientScreensTest {
    @Test
    void keysOpenSettingsOverTheScreenAndSortTheInventory(@TempDir Path world) {
        try (TestGame game = new TestGame(world)) {
            InventoryScreen inventory = new InventoryScreen(game.player);
            game.minecraft.setScreen(inventory);
            game.minecraft.pressKey(79);
            game.minecraft.tick();
            assertEquals("SSU Settings", game.minecraft.screen.getTitle().getString());
            game.click("Done");
            assertSame(inventory, game.minecraft.screen);
            game.minecraft.pressKey(82);
            game.minecraft.tick();
            assertEquals(List.of("ssu sort inventory item -> 1"), sent(game));
        }
    }

    @Test
    void controlsScreenGetsASettingsButtonInItsListOrOnTheScreen(@TempDir Path world) {
        try (TestGame game = new TestGame(world)) {
            game.minecraft.setScreen(new ControlsScreen(null));
            List<Button> placed = new ArrayList<>(List.of(game.click("SSU Settings")));
            assertEquals("SSU Settings", game.minecraft.screen.getTitle().getString());
            // Controls screens that were never opened get Init.Post posted directly at width 320
            // and heights 240 and 50; the expected positions put the button at y 184 for the tall
            // screen and y 6 for the short one, after the opened screen's button at 5 32.
            for (int height : new int[]{240, 50}) {
                ControlsScreen unopened = new ControlsScreen(null);
                unopened.width = 320;
                unopened.height = height;
                NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Post(unopened, placed::add));
            }
            assertEquals(List.of("5 32", "5 184", "5 6"), placed.stream().map(button -> button.getX() + " " + button.getY()).toList());
        }
    }

    @Test
    void sortControlsAreDrawnWithTooltipsAndSendTheirSort(@TempDir Path world) {
        try (TestGame game = new TestGame(world)) {
            game.minecraft.setScreen(new InventoryScreen(game.player));
            // A render away from the controls still draws the outlines of the first sort button
            // and of the trash slot.
            assertTrue(game.minecraft.render(0, 0).drawn.containsAll(List.of("outline 251 41 12 12 ff777777",
                "outline 250 178 18 18 ff777777")));
            List<String> tooltips = new ArrayList<>();
            // The four sort buttons are hovered 14 pixels apart, from y 41 to y 83, at the same x.
            for (int y : new int[]{41, 55, 69, 83}) {
                tooltips.add(game.minecraft.render(251, y).getTooltip().getString());
            }
            assertEquals(List.of("Sort A-Z", "Sort by stack count", "Sort by category", "Sort Z-A"), tooltips);
            // On the chest screen the sorts target the chest, so the three expected commands are
            // the inventory count sort from this click, then the chest category sort from the
            // posted press and the chest reverse sort from the later click.
            game.minecraft.click(262, 56);
            game.minecraft.setScreen(new ContainerScreen(new ChestMenu(3, game.player.getInventory(),
                game.level.getContainer(new BlockPos(0, 0, 0))), game.player.getInventory(), Component.literal("Chest")));
            assertTrue(game.minecraft.render(251, 40).drawn.contains("outline 251 40 12 12 ffff5a5a"));
            assertTrue(consumed(game, 251, 68));
            game.minecraft.click(251, 93);
            assertEquals(List.of("ssu sort inventory count -> 1", "ssu sort chest category -> 0", "ssu sort chest reverse -> 0"),
                sent(game));
        }
    }

    @Test
    void trashSlotTakesTheCarriedStackAndConsumesTheClickButNotOnCreative(@TempDir Path world) {
        try (TestGame game = new TestGame(world)) {
            game.minecraft.setScreen(new InventoryScreen(game.player));
            game.player.containerMenu.setCarried(new ItemStack(Items.DIRT, 5));
            // The click inside the trash slot clears the cursor.
            game.minecraft.click(267, 195);
            assertTrue(game.player.containerMenu.getCarried().isEmpty());
            assertTrue(consumed(game, 250, 178));
            game.minecraft.setScreen(new CreativeModeInventoryScreen(game.player));
            assertEquals(List.of(), game.minecraft.render(250, 178).drawn);
            assertFalse(consumed(game, 250, 178));
            // Only one trash command is expected in all, so the press over the slot with an empty
            // cursor and the press on the creative screen send none.
            assertEquals(List.of("ssu trash -> 1"), sent(game));
        }
    }

    @Test
    void sortKeyControlsAndTrashSlotDoNothingWhileTurnedOff(@TempDir Path world) {
        try (TestGame game = new TestGame(world)) {
            // Both features are turned off through the settings screen, and turned back on before
            // the check; the ssu set commands this sends are filtered out by sent.
            toggle(game, "Sorting: ON");
            toggle(game, "Trash Slot: ON");
            game.minecraft.setScreen(new InventoryScreen(game.player));
            game.player.containerMenu.setCarried(new ItemStack(Items.DIRT, 5));
            game.minecraft.pressKey(82);
            game.minecraft.pressKey(82);
            game.minecraft.tick();
            assertEquals(List.of(), game.minecraft.render(251, 41).drawn);
            assertFalse(consumed(game, 251, 41) || consumed(game, 250, 178));
            toggle(game, "Sorting: OFF");
            toggle(game, "Trash Slot: OFF");
            assertEquals(List.of(), sent(game));
        }
    }

    /**
     * The settings screen is opened by key code 79 and a tick, the labelled button is clicked, and
     * Done closes the screen.
     */
    private static void toggle(TestGame game, String label) {
        game.minecraft.pressKey(79);
        game.minecraft.tick();
        game.click(label);
        game.click("Done");
    }

    private static boolean consumed(TestGame game, int x, int y) {
        // A left-button press counts as consumed when the posted event comes back canceled.
        return NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(game.minecraft.screen, x, y, 0)).isCanceled();
    }

    private static List<String> sent(TestGame game) {
        return game.minecraft.getConnection().sentCommands.stream()
            .filter(command -> command.startsWith("ssu sort") || command.startsWith("ssu trash")).toList();
    }
}
