/*
 * Client-side half of the mod. It registers two key mappings and several NeoForge listeners, keeps
 * a shared, file-backed set of feature toggles, and reports them to the server as "ssu ..."
 * commands. It also draws a trash slot and a column of sort buttons on container screens and turns
 * left clicks on them into commands. The static state (SETTINGS, syncedPlayer, containerUiOpen) is
 * shared by the tick, render and click listeners. initialize must run once with the mod event bus
 * before any of this happens, and settings are read from disk on the first client tick.
 */
package dev.galdavio.ssu;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.OptionsList;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.client.gui.screens.options.controls.ControlsScreen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.Slot;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Static-only holder for the listeners and helpers. The nested SettingsScreen and ClientSettings
 * use the shared SETTINGS instance and the command sender defined here.
 */
public final class SSUClient {
    /**
     * Side length, in pixels, of the square trash slot. It is used for drawing, hit testing and
     * clamping it to the screen edge.
     */
    private static final int TRASH_SLOT_SIZE = 18;
    private static final int CONTROL_SLOT_SIZE = 12;
    /**
     * Vertical distance between sort buttons. A 12-pixel button on a 14-pixel step leaves a
     * 2-pixel gap between buttons.
     */
    private static final int CONTROL_SLOT_STEP = 14;
    /**
     * Indexes here line up with SORT_TOOLTIPS and with the icon branches in drawSortControl, so
     * hoveredSortControl's result selects all three.
     */
    private static final String[] SORT_COMMANDS = {"item", "count", "category", "reverse"};
    private static final String[] SORT_TOOLTIPS = {
            "Sort A-Z", "Sort by stack count", "Sort by category", "Sort Z-A"
    };
    // Screen fields read reflectively; null when the field cannot be found.
    private static final Field GUI_LEFT_FIELD = containerField("leftPos");
    private static final Field GUI_TOP_FIELD = containerField("topPos");
    /**
     * When this is null, the controls-screen button is placed by hand instead of being added to
     * the options list.
     */
    private static final Field OPTIONS_LIST_FIELD = optionsSubScreenField("list");
    /**
     * The constructor only fills in defaults. Values from disk are applied on the first client
     * tick.
     */
    private static final ClientSettings SETTINGS = new ClientSettings();
    private static final KeyMapping.Category CATEGORY = new KeyMapping.Category(
            Identifier.fromNamespaceAndPath("ssu", "controls"));
    private static final KeyMapping OPEN_SETTINGS = new KeyMapping(
            "key.ssu.open_settings", 79, CATEGORY);
    private static final KeyMapping SORT_INVENTORY = new KeyMapping(
            "key.ssu.sort_inventory", 82, CATEGORY);
    /**
     * UUID of the player the settings were last sent for. It is reset to null while disconnected,
     * so the next join resends everything.
     */
    private static UUID syncedPlayer;
    /**
     * Guards initialize so the listeners are registered at most once.
     */
    private static boolean initialized;
    private static boolean settingsLoaded;
    /**
     * Tri-state flag whose null means "not yet reported". The first tick with a player present
     * therefore always sends the container state.
     */
    private static Boolean containerUiOpen;

    private SSUClient() {
    }

    /**
     * Key mappings go on the supplied bus, and the game listeners go on NeoForge.EVENT_BUS. Throws
     * IllegalStateException if no foreground render event class can be found.
     */
    public static void initialize(IEventBus bus) {
        if (initialized) return;
        initialized = true;
        bus.addListener(RegisterKeyMappingsEvent.class, SSUClient::registerKeys);
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, SSUClient::onClientTick);
        NeoForge.EVENT_BUS.addListener(ScreenEvent.Init.Post.class, SSUClient::onScreenInit);
        registerForegroundRenderListener();
        NeoForge.EVENT_BUS.addListener(ScreenEvent.MouseButtonPressed.Pre.class, SSUClient::onScreenMousePressed);
    }

    private static void registerKeys(RegisterKeyMappingsEvent event) {
        event.registerCategory(CATEGORY);
        event.register(OPEN_SETTINGS);
        event.register(SORT_INVENTORY);
    }

    /**
     * Runs after every client tick. It loads settings once, resyncs on player change, reports
     * container-screen transitions and drains key presses.
     */
    private static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        if (!settingsLoaded) {
            SETTINGS.load();
            settingsLoaded = true;
        }
        // With no player or connection, clear the sync state so a later join triggers a full
        // resend and a fresh container report.
        if (minecraft.player == null || minecraft.getConnection() == null) {
            syncedPlayer = null;
            containerUiOpen = null;
            return;
        }

        UUID local = minecraft.player.getUUID();
        // Because equals against a null syncedPlayer is false, the first tick after joining, or
        // switching to a different player, sends every setting.
        if (!local.equals(syncedPlayer)) {
            syncedPlayer = local;
            SETTINGS.sendAll();
        }

        boolean containerOpen = currentScreen(minecraft) instanceof AbstractContainerScreen<?>;
        // Only changes are sent. For example, the first tick sends "ssu ui container false",
        // opening a chest sends "... true", and closing it sends "... false".
        if (containerUiOpen == null || containerUiOpen != containerOpen) {
            containerUiOpen = containerOpen;
            sendCommand("ssu ui container " + containerOpen);
        }

        while (OPEN_SETTINGS.consumeClick()) showScreen(new SettingsScreen(currentScreen(minecraft)));
        while (SORT_INVENTORY.consumeClick()) {
            // Sort presses are still consumed when sorting is disabled, so they do not pile up and
            // fire later when it is re-enabled.
            if (SETTINGS.get("chest_sorting")) sendCommand("ssu sort inventory item");
        }
    }

    /**
     * Adds an "SSU Settings" button to the vanilla controls screen, which opens the settings
     * screen with the controls screen as its parent.
     */
    private static void onScreenInit(ScreenEvent.Init.Post event) {
        if (event.getScreen() instanceof ControlsScreen controls) {
            Button button = Button.builder(Component.literal("SSU Settings"),
                            clicked -> showScreen(new SettingsScreen(controls)))
                    .bounds(0, 0, 310, 20)
                    .tooltip(Tooltip.create(Component.literal("Configure SSU gameplay features")))
                    .build();
            // If the options list can be read, the button becomes a full-width row in it.
            // Otherwise it is centred near the bottom: for width 400 and height 240 it lands at x
            // = 200 - 155 = 45 and y = 184, with y never below 6.
            OptionsList list = controlsList(controls);
            if (list != null) {
                list.addBig(button);
            } else {
                button.setX(controls.width / 2 - button.getWidth() / 2);
                button.setY(Math.max(6, controls.height - 56));
                event.addListener(button);
            }
        }
    }

    /**
     * Tries the two event class names in order and registers the render listener for the first one
     * that loads. Later names are not tried once one succeeds, and it throws if none load.
     */
    private static void registerForegroundRenderListener() {
        for (String eventClassName : new String[]{
                "net.neoforged.neoforge.client.event.ScreenEvent$Render$Foreground",
                "net.neoforged.neoforge.client.event.ContainerScreenEvent$Render$Foreground"
        }) {
            try {
                Class<? extends Event> eventClass = Class.forName(eventClassName).asSubclass(Event.class);
                registerForegroundRenderListener(eventClass);
                return;
            } catch (ClassNotFoundException ignored) {
            }
        }
        throw new IllegalStateException("No compatible NeoForge foreground screen event is available");
    }

    /**
     * Generic helper that gives addListener a typed Class, while the single Event-typed listener
     * serves either event class.
     */
    private static <T extends Event> void registerForegroundRenderListener(Class<T> eventClass) {
        NeoForge.EVENT_BUS.addListener(eventClass, SSUClient::onContainerScreenRender);
    }

    /**
     * The two possible event classes expose different getters, so screen, graphics and mouse
     * position are read reflectively: getScreen is tried first, then getContainerScreen. Any
     * reflective failure or wrong type becomes an IllegalStateException.
     */
    private static void onContainerScreenRender(Event event) {
        Screen screen;
        GuiGraphicsExtractor graphics;
        int mouseX;
        int mouseY;
        try {
            Object result;
            try {
                result = event.getClass().getMethod("getScreen").invoke(event);
            } catch (NoSuchMethodException oldApi) {
                result = event.getClass().getMethod("getContainerScreen").invoke(event);
            }
            screen = (Screen) result;
            graphics = (GuiGraphicsExtractor) event.getClass().getMethod("getGuiGraphics").invoke(event);
            mouseX = (Integer) event.getClass().getMethod("getMouseX").invoke(event);
            mouseY = (Integer) event.getClass().getMethod("getMouseY").invoke(event);
        } catch (ReflectiveOperationException | ClassCastException exception) {
            throw new IllegalStateException("Could not read the NeoForge foreground screen event", exception);
        }
        // Only container screens get extra widgets. Every other screen returns here before
        // anything is drawn.
        if (!(screen instanceof AbstractContainerScreen<?> containerScreen)) return;
        // Sort buttons appear only on the player inventory and generic chest screens. A tooltip is
        // set for the button under the pointer, using the same index as SORT_COMMANDS.
        if (SETTINGS.get("chest_sorting")
                && (screen instanceof InventoryScreen || screen instanceof ContainerScreen)) {
            drawSortControls(graphics, screen, mouseX, mouseY);
            int hover = hoveredSortControl(screen, mouseX, mouseY);
            if (hover >= 0) {
                graphics.setTooltipForNextFrame(
                        Component.literal(SORT_TOOLTIPS[hover]), mouseX, mouseY);
            }
        }
        // The trash slot is independent of sorting and appears on any non-creative container
        // screen while "trash_slot" is on.
        if (!trashSlotVisible(screen)) return;
        int slotX = trashSlotX(containerScreen);
        int slotY = trashSlotY(containerScreen);
        drawTrashSlot(graphics, slotX, slotY, insideTrashSlot(mouseX, mouseY, slotX, slotY));
    }

    /**
     * Handles left clicks only (button 0). The trash slot is checked before the sort buttons, so
     * its area takes priority if the two overlap.
     */
    private static void onScreenMousePressed(ScreenEvent.MouseButtonPressed.Pre event) {
        if (event.getButton() != 0) return;
        Screen screen = event.getScreen();
        if (trashSlotVisible(screen)
                && screen instanceof AbstractContainerScreen<?> containerScreen) {
            int slotX = trashSlotX(containerScreen);
            int slotY = trashSlotY(containerScreen);
            if (insideTrashSlot(event.getMouseX(), event.getMouseY(), slotX, slotY)) {
                Minecraft minecraft = Minecraft.getInstance();
                // "ssu trash" is sent only while the cursor carries an item. The click is
                // cancelled either way, so it never reaches the slots beneath the trash box.
                if (minecraft.player != null && !minecraft.player.containerMenu.getCarried().isEmpty()) {
                    sendCommand("ssu trash");
                }
                event.setCanceled(true);
                return;
            }
        }
        if (!SETTINGS.get("chest_sorting")) return;
        int command = hoveredSortControl(screen, event.getMouseX(), event.getMouseY());
        if (command < 0) return;
        // The target follows the screen type. For example, clicking index 3 on a chest screen
        // sends "ssu sort chest reverse", while the same click on the player inventory sends "ssu
        // sort inventory reverse".
        String target = screen instanceof ContainerScreen ? "chest" : "inventory";
        sendCommand("ssu sort " + target + " " + SORT_COMMANDS[command]);
        event.setCanceled(true);
    }

    private static boolean trashSlotVisible(Screen screen) {
        return SETTINGS.get("trash_slot")
                && !(screen instanceof CreativeModeInventoryScreen);
    }

    /**
     * Places the slot 26 pixels right of the rightmost hotbar slot, or at guiLeft + 178 without
     * one, then clamps it so the 18-pixel box keeps a 2-pixel margin. Example: width 320, guiLeft
     * 72, slot.x 152 gives preferred 250, against a cap of 300, so x = 250.
     */
    private static int trashSlotX(AbstractContainerScreen<?> screen) {
        Slot slot = rightmostHotbarSlot(screen);
        int preferred = slot == null ? guiLeft(screen) + 178 : guiLeft(screen) + slot.x + 26;
        return Math.min(screen.width - TRASH_SLOT_SIZE - 2, preferred);
    }

    /**
     * Aligns the box 1 pixel above the hotbar slot's y, or uses guiTop + 141 when no hotbar slot
     * is found.
     */
    private static int trashSlotY(AbstractContainerScreen<?> screen) {
        Slot slot = rightmostHotbarSlot(screen);
        return slot == null ? guiTop(screen) + 141 : guiTop(screen) + slot.y - 1;
    }

    /**
     * Scans the menu for slots backed by the player's own inventory with container index 0 to 8
     * and keeps the one with the largest x. On a tie the first one wins. Returns null with no
     * player or no matching slot.
     */
    private static Slot rightmostHotbarSlot(AbstractContainerScreen<?> screen) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) return null;
        Slot result = null;
        for (Slot slot : screen.getMenu().slots) {
            int containerSlot = slot.getContainerSlot();
            if (slot.container == minecraft.player.getInventory()
                    && containerSlot >= 0 && containerSlot <= 8
                    && (result == null || slot.x > result.x)) {
                result = slot;
            }
        }
        return result;
    }

    /**
     * Fallback assumes a panel 176 pixels wide centred horizontally: width / 2 - 88. The same
     * formula appears in inventoryGuiLeft and chestGuiLeft.
     */
    private static int guiLeft(AbstractContainerScreen<?> screen) {
        return guiCoordinate(screen, GUI_LEFT_FIELD, screen.width / 2 - 88);
    }

    /**
     * Fallback centres vertically with height / 2 - 83. inventoryGuiTop uses the same value.
     */
    private static int guiTop(AbstractContainerScreen<?> screen) {
        return guiCoordinate(screen, GUI_TOP_FIELD, screen.height / 2 - 83);
    }

    private static int inventoryGuiLeft(InventoryScreen screen) {
        return guiCoordinate(screen, GUI_LEFT_FIELD, screen.width / 2 - 88);
    }

    private static int inventoryGuiTop(InventoryScreen screen) {
        return guiCoordinate(screen, GUI_TOP_FIELD, screen.height / 2 - 83);
    }

    private static int chestGuiLeft(ContainerScreen screen) {
        return guiCoordinate(screen, GUI_LEFT_FIELD, screen.width / 2 - 88);
    }

    /**
     * The fallback centres a panel of 114 + 18 per row. For example, 3 rows on a 240-pixel-tall
     * screen give (240 - 168) / 2 = 36.
     */
    private static int chestGuiTop(ContainerScreen screen) {
        int rows = screen.getMenu().getRowCount();
        int fallback = (screen.height - (114 + rows * 18)) / 2;
        return guiCoordinate(screen, GUI_TOP_FIELD, fallback);
    }

    /**
     * Looks up a declared field and makes it accessible. Returns null if the field is absent or
     * setAccessible throws a runtime exception.
     */
    private static Field containerField(String name) {
        try {
            Field field = AbstractContainerScreen.class.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException | RuntimeException ignored) {
            return null;
        }
    }

    private static Field optionsSubScreenField(String name) {
        try {
            Field field = OptionsSubScreen.class.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException | RuntimeException ignored) {
            return null;
        }
    }

    /**
     * Returns null when the field is unknown or reading it fails in any way. The caller then falls
     * back to manual button placement.
     */
    private static OptionsList controlsList(ControlsScreen screen) {
        if (OPTIONS_LIST_FIELD == null) return null;
        try {
            return (OptionsList) OPTIONS_LIST_FIELD.get(screen);
        } catch (IllegalAccessException | RuntimeException ignored) {
            return null;
        }
    }

    /**
     * Reads an int field from the screen and returns the given fallback if the field is null or
     * the read throws.
     */
    private static int guiCoordinate(AbstractContainerScreen<?> screen, Field field, int fallback) {
        if (field == null) return fallback;
        try {
            return field.getInt(screen);
        } catch (IllegalAccessException | RuntimeException ignored) {
            return fallback;
        }
    }

    /**
     * All buttons share one column at guiLeft + 179, clamped so the 12-pixel button keeps a
     * 2-pixel margin. The index is not used for x. Other screens get -100, which places the button
     * off screen.
     */
    private static int sortControlX(Screen screen, int index) {
        if (screen instanceof ContainerScreen chest) {
            return Math.min(screen.width - CONTROL_SLOT_SIZE - 2, chestGuiLeft(chest) + 179);
        }
        if (screen instanceof InventoryScreen inventory) {
            return Math.min(screen.width - CONTROL_SLOT_SIZE - 2, inventoryGuiLeft(inventory) + 179);
        }
        return -100;
    }

    /**
     * Stacks buttons 14 pixels apart starting 4 pixels below guiTop. With guiTop 36 they sit at y
     * 40, 54, 68 and 82.
     */
    private static int sortControlY(Screen screen, int index) {
        if (screen instanceof ContainerScreen chest) {
            return chestGuiTop(chest) + 4 + index * CONTROL_SLOT_STEP;
        }
        if (screen instanceof InventoryScreen inventory) {
            return inventoryGuiTop(inventory) + 4 + index * CONTROL_SLOT_STEP;
        }
        return -100;
    }

    /**
     * Returns the first index whose box contains the pointer, or -1 when none does or the screen
     * is neither an inventory nor a chest screen.
     */
    private static int hoveredSortControl(Screen screen, double mouseX, double mouseY) {
        if (!(screen instanceof InventoryScreen) && !(screen instanceof ContainerScreen)) return -1;
        for (int index = 0; index < SORT_COMMANDS.length; index++) {
            if (insideSortControl(mouseX, mouseY, sortControlX(screen, index), sortControlY(screen, index))) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Ranges are half-open: for a button at x 100, pixel 111 is inside and 112 is not.
     * insideTrashSlot uses the same rule with 18.
     */
    private static boolean insideSortControl(double mouseX, double mouseY, int slotX, int slotY) {
        return mouseX >= slotX && mouseX < slotX + CONTROL_SLOT_SIZE
                && mouseY >= slotY && mouseY < slotY + CONTROL_SLOT_SIZE;
    }

    private static boolean insideTrashSlot(double mouseX, double mouseY, int slotX, int slotY) {
        return mouseX >= slotX && mouseX < slotX + TRASH_SLOT_SIZE
                && mouseY >= slotY && mouseY < slotY + TRASH_SLOT_SIZE;
    }

    /**
     * The backing panel extends 2 pixels past the buttons on every side. Its height is 12 + 14 * 3
     * + 4 = 58, running from firstY - 2 to firstY + 56, which covers the last button ending at
     * firstY + 54.
     */
    private static void drawSortControls(GuiGraphicsExtractor graphics, Screen screen,
                                         int mouseX, int mouseY) {
        int firstX = sortControlX(screen, 0);
        int firstY = sortControlY(screen, 0);
        int panelHeight = CONTROL_SLOT_SIZE + CONTROL_SLOT_STEP * (SORT_COMMANDS.length - 1) + 4;
        graphics.fill(firstX - 2, firstY - 2, firstX + CONTROL_SLOT_SIZE + 2,
                firstY - 2 + panelHeight, 0xEE2A2A2A);
        graphics.outline(firstX - 2, firstY - 2, CONTROL_SLOT_SIZE + 4, panelHeight, 0xFF6A6A6A);
        for (int index = 0; index < SORT_COMMANDS.length; index++) {
            int x = sortControlX(screen, index);
            int y = sortControlY(screen, index);
            drawSortControl(graphics, x, y, index, insideSortControl(mouseX, mouseY, x, y));
        }
    }

    /**
     * Draws the base and then an icon picked by index. Index 0 is three shrinking bars with a down
     * arrow, 1 is three rising bars, 2 is a two-by-two grid, and any other index is right-aligned
     * bars with an up arrow.
     */
    private static void drawSortControl(GuiGraphicsExtractor graphics, int x, int y,
                                        int index, boolean hovered) {
        drawControlBase(graphics, x, y, hovered);
        int text = 0xFFE8EDF2;
        int detail = 0xFFE34B4B;
        if (index == 0) {
            graphics.fill(x + 2, y + 2, x + 6, y + 3, text);
            graphics.fill(x + 2, y + 5, x + 5, y + 6, text);
            graphics.fill(x + 2, y + 8, x + 4, y + 9, text);
            drawDownArrow(graphics, x + 8, y + 2, detail);
        } else if (index == 1) {
            graphics.fill(x + 2, y + 7, x + 4, y + 10, text);
            graphics.fill(x + 5, y + 5, x + 7, y + 10, text);
            graphics.fill(x + 8, y + 2, x + 10, y + 10, detail);
        } else if (index == 2) {
            graphics.fill(x + 2, y + 2, x + 5, y + 5, text);
            graphics.fill(x + 7, y + 2, x + 10, y + 5, detail);
            graphics.fill(x + 2, y + 7, x + 5, y + 10, detail);
            graphics.fill(x + 7, y + 7, x + 10, y + 10, text);
        } else {
            graphics.fill(x + 6, y + 2, x + 10, y + 3, text);
            graphics.fill(x + 7, y + 5, x + 10, y + 6, text);
            graphics.fill(x + 8, y + 8, x + 10, y + 9, text);
            drawUpArrow(graphics, x + 3, y + 2, detail);
        }
    }

    /**
     * Draws a one-pixel shaft six pixels tall from y, with a three-pixel-wide head covering y + 5
     * to y + 7.
     */
    private static void drawDownArrow(GuiGraphicsExtractor graphics, int x, int y, int color) {
        graphics.fill(x, y, x + 1, y + 6, color);
        graphics.fill(x - 1, y + 5, x + 2, y + 7, color);
    }

    /**
     * Mirror of drawDownArrow: the head covers y to y + 2 and the shaft runs from y + 1 to y + 7.
     */
    private static void drawUpArrow(GuiGraphicsExtractor graphics, int x, int y, int color) {
        graphics.fill(x, y + 1, x + 1, y + 7, color);
        graphics.fill(x - 1, y, x + 2, y + 2, color);
    }

    /**
     * Draws the button base: a dark fill, an outline, then an inner fill inset by one pixel. Both
     * the outline and the inner fill switch colour when hovered.
     */
    private static void drawControlBase(GuiGraphicsExtractor graphics, int x, int y, boolean hovered) {
        graphics.fill(x, y, x + CONTROL_SLOT_SIZE, y + CONTROL_SLOT_SIZE, 0xFF171717);
        graphics.outline(x, y, CONTROL_SLOT_SIZE, CONTROL_SLOT_SIZE,
                hovered ? 0xFFFF5A5A : 0xFF777777);
        graphics.fill(x + 1, y + 1, x + CONTROL_SLOT_SIZE - 1, y + CONTROL_SLOT_SIZE - 1,
                hovered ? 0xFF633535 : 0xFF414141);
    }

    /**
     * Draws the slot frame with a 2-pixel inset interior, then a bin icon built from a narrow lid
     * top, a wider lid, a body and two vertical stripes.
     */
    private static void drawTrashSlot(GuiGraphicsExtractor graphics, int x, int y, boolean hovered) {
        graphics.fill(x, y, x + TRASH_SLOT_SIZE, y + TRASH_SLOT_SIZE, 0xFF171717);
        graphics.outline(x, y, TRASH_SLOT_SIZE, TRASH_SLOT_SIZE,
                hovered ? 0xFFFF5A5A : 0xFF777777);
        graphics.fill(x + 2, y + 2, x + TRASH_SLOT_SIZE - 2, y + TRASH_SLOT_SIZE - 2,
                hovered ? 0xFF633535 : 0xFF414141);
        final int lidDark = 0xFFFF6969;
        final int lid = 0xFFE34B4B;
        final int body = 0xFFD8D8D8;
        final int stripe = 0xFF7A2F2F;
        graphics.fill(x + 6, y + 4, x + 12, y + 6, lidDark);
        graphics.fill(x + 4, y + 6, x + 14, y + 8, lid);
        graphics.fill(x + 6, y + 8, x + 12, y + 15, body);
        graphics.verticalLine(x + 8, y + 9, y + 13, stripe);
        graphics.verticalLine(x + 10, y + 9, y + 13, stripe);
    }

    /**
     * Commands are silently dropped when no connection exists.
     */
    private static void sendCommand(String command) {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        if (connection != null) connection.sendCommand(command);
    }

    /**
     * Reads the public Minecraft.screen field if present, otherwise calls screen() on
     * minecraft.gui. Throws IllegalStateException if neither works.
     */
    private static Screen currentScreen(Minecraft minecraft) {
        try {
            return (Screen) Minecraft.class.getField("screen").get(minecraft);
        } catch (NoSuchFieldException oldApi) {
            try {
                Object gui = minecraft.gui;
                return (Screen) gui.getClass().getMethod("screen").invoke(gui);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException exception) {
                throw new IllegalStateException("Could not read the current Minecraft screen", exception);
            }
        } catch (IllegalAccessException exception) {
            throw new IllegalStateException("Could not access the current Minecraft screen", exception);
        }
    }

    /**
     * Calls Minecraft.setScreen if it exists, otherwise gui.setScreen. Any reflective failure
     * becomes an IllegalStateException.
     */
    private static void showScreen(Screen screen) {
        Minecraft minecraft = Minecraft.getInstance();
        try {
            Minecraft.class.getMethod("setScreen", Screen.class).invoke(minecraft, screen);
        } catch (NoSuchMethodException oldApi) {
            try {
                Object gui = minecraft.gui;
                gui.getClass().getMethod("setScreen", Screen.class).invoke(gui, screen);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException exception) {
                throw new IllegalStateException("Could not open the SSU screen", exception);
            }
        } catch (IllegalAccessException | InvocationTargetException exception) {
            throw new IllegalStateException("Could not open the SSU screen", exception);
        }
    }

    /**
     * Settings menu laid out as a two-column grid of toggles, a max-blocks cycler and a Done
     * button that returns to the screen it was opened from.
     */
    private static final class SettingsScreen extends Screen {
        private final Screen parent;

        private SettingsScreen(Screen parent) {
            super(Component.literal("SSU Settings"));
            this.parent = parent;
        }

        @Override
        protected void init() {
            int buttonWidth = 150;
            int gap = 8;
            // Two 150-pixel columns with an 8-pixel gap, centred on the screen. For width 400 the
            // columns start at x = 46 and x = 204.
            int x = width / 2 - buttonWidth - gap / 2;
            int rightX = width / 2 + gap / 2;
            // The first row is kept at y 36 or lower down so it stays clear of the title drawn at
            // y 14.
            int y = Math.max(36, height / 2 - 72);
            addToggle("Woodcutter", "woodcutter", x, y, buttonWidth);
            addToggle("Ore Excavation", "ore_excavation", rightX, y, buttonWidth);
            addToggle("Auto Tool Swap", "auto_tool_swap", x, y + 24, buttonWidth);
            addToggle("Sorting", "chest_sorting", rightX, y + 24, buttonWidth);
            addToggle("Auto Eat", "auto_eat", x, y + 48, buttonWidth);
            addToggle("Hotbar Restock", "hotbar_restock", rightX, y + 48, buttonWidth);
            addToggle("Dynamic Hand Light", "dynamic_hand_light", x, y + 72, buttonWidth);
            addToggle("Require Sneaking", "require_shift", rightX, y + 72, buttonWidth);
            addToggle("Trash Slot", "trash_slot", x, y + 96, buttonWidth);
            // Each press steps the limit, saves the file, sends only max_blocks and rebuilds the
            // widgets so the label shows the new value.
            addRenderableWidget(Button.builder(maxBlocksLabel(), ignored -> {
                        SETTINGS.cycleMaxBlocks();
                        SETTINGS.save();
                        SETTINGS.sendMaxBlocks();
                        rebuildWidgets();
                    }).bounds(rightX, y + 96, buttonWidth, 20)
                    .tooltip(Tooltip.create(Component.literal(
                            "Maximum total blocks per Woodcutter or Ore Excavation action")))
                    .build());
            addRenderableWidget(Button.builder(Component.literal("Done"), ignored -> onClose())
                    .bounds(width / 2 - buttonWidth / 2, y + 120, buttonWidth, 20).build());
        }

        /**
         * Each click flips one key, saves the whole file, sends only that key, then rebuilds the
         * widgets so the label reflects the new state.
         */
        private void addToggle(String label, String key, int x, int y, int width) {
            addRenderableWidget(Button.builder(toggleLabel(label, SETTINGS.get(key)), ignored -> {
                SETTINGS.toggle(key);
                SETTINGS.save();
                SETTINGS.send(key);
                rebuildWidgets();
            }).bounds(x, y, width, 20).build());
        }

        private Component maxBlocksLabel() {
            return Component.literal("Maximum Blocks: " + SETTINGS.maxBlocks());
        }

        @Override
        public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            super.extractRenderState(graphics, mouseX, mouseY, partialTick);
            graphics.centeredText(font, title, width / 2, 14, 0xFFFFFFFF);
            graphics.centeredText(font, Component.literal("Keys: O settings | R sort inventory"),
                    width / 2, height - 18, 0xFFAAAAAA);
        }

        /**
         * Returns to the parent screen. The parent may be null if the screen was opened while no
         * screen was shown.
         */
        @Override
        public void onClose() {
            showScreen(parent);
        }

        @Override
        public boolean isPauseScreen() {
            return false;
        }
    }

    /**
     * Builds labels such as "Trash Slot: ON".
     */
    private static Component toggleLabel(String label, boolean enabled) {
        return Component.literal(label + ": " + (enabled ? "ON" : "OFF"));
    }

    /**
     * Ordered toggle map plus a block limit. The LinkedHashMap keeps constructor order, so save
     * and sendAll walk the keys in the same sequence every time.
     */
    private static final class ClientSettings {
        /**
         * Must stay ascending for cycleMaxBlocks to step upward and wrap around.
         */
        private static final int[] BLOCK_LIMITS = {16, 32, 64, 128, 256};
        private final Map<String, Boolean> toggles = new LinkedHashMap<>();
        private int maxBlocks = 64;

        /**
         * Every toggle defaults to on. get also treats unknown keys as on.
         */
        private ClientSettings() {
            toggles.put("woodcutter", true);
            toggles.put("ore_excavation", true);
            toggles.put("auto_tool_swap", true);
            toggles.put("chest_sorting", true);
            toggles.put("auto_eat", true);
            toggles.put("hotbar_restock", true);
            toggles.put("dynamic_hand_light", true);
            toggles.put("trash_slot", true);
            toggles.put("require_shift", true);
        }

        /**
         * Resolves to <game directory>/config/ssu-client.properties.
         */
        private Path path() {
            return Minecraft.getInstance().gameDirectory.toPath()
                    .resolve("config")
                    .resolve("ssu-client.properties");
        }

        /**
         * A missing or unreadable file leaves the properties empty, so the current values remain.
         * Each toggle is then parsed with Boolean.parseBoolean, so any stored text other than
         * "true" (in any case) turns it off.
         */
        private void load() {
            Properties properties = new Properties();
            Path path = path();
            if (Files.isRegularFile(path)) {
                try (InputStream input = Files.newInputStream(path)) {
                    properties.load(input);
                } catch (IOException ignored) {
                }
            }
            // "torch_light" is read as a fallback key for "dynamic_hand_light".
            toggles.replaceAll((key, value) -> Boolean.parseBoolean(
                    properties.getProperty(key, key.equals("dynamic_hand_light")
                            ? properties.getProperty("torch_light", value.toString())
                            : value.toString())));
            try {
                // A non-numeric value falls back to 64, and the result is clamped to 1..256. For
                // example, "1000" becomes 256, "0" becomes 1 and "abc" becomes 64. A loaded value
                // need not be one of BLOCK_LIMITS.
                maxBlocks = Integer.parseInt(properties.getProperty("max_blocks", "64"));
            } catch (NumberFormatException ignored) {
                maxBlocks = 64;
            }
            maxBlocks = Math.max(1, Math.min(256, maxBlocks));
        }

        /**
         * Rewrites the whole file from memory. "torch_light" is never written back. Write errors
         * are ignored, leaving the change in memory only.
         */
        private void save() {
            Properties properties = new Properties();
            toggles.forEach((key, value) -> properties.setProperty(key, value.toString()));
            properties.setProperty("max_blocks", Integer.toString(maxBlocks));
            Path path = path();
            try {
                Files.createDirectories(path.getParent());
                try (OutputStream output = Files.newOutputStream(path)) {
                    properties.store(output, "SSU client settings");
                }
            } catch (IOException ignored) {
            }
        }

        /**
         * Unknown keys read as true.
         */
        private boolean get(String key) {
            return toggles.getOrDefault(key, true);
        }

        private void toggle(String key) {
            toggles.put(key, !get(key));
        }

        private int maxBlocks() {
            return maxBlocks;
        }

        /**
         * Moves to the next limit strictly above the current one, or wraps to 16. For example, 64
         * goes to 128, a loaded 100 also goes to 128, and 256 wraps to 16.
         */
        private void cycleMaxBlocks() {
            for (int limit : BLOCK_LIMITS) {
                if (limit > maxBlocks) {
                    maxBlocks = limit;
                    return;
                }
            }
            maxBlocks = BLOCK_LIMITS[0];
        }

        /**
         * Sends one toggle, for example "ssu set woodcutter false".
         */
        private void send(String key) {
            sendCommand("ssu set " + key + " " + get(key));
        }

        private void sendMaxBlocks() {
            sendCommand("ssu set max_blocks " + maxBlocks);
        }

        /**
         * Sends one command per toggle in map order, nine in all, followed by max_blocks.
         */
        private void sendAll() {
            toggles.keySet().forEach(this::send);
            sendMaxBlocks();
        }
    }
}
