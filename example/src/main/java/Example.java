// Example host: does the game's part for the mod on the stand-in game and loader. It makes a
// server on a world folder (./run unless an argument names one) and a client with one player,
// loads the mod as the loader does, then reads a player's actions from standard input, one a line,
// and prints what came of each. See the README for the words it takes.

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import dev.galdavio.ssu.SSU;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.options.controls.ControlsScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

public final class Example {
    public static void main(String[] args) throws IOException {
        // With no argument the world folder is the relative path run, taken from the working
        // directory.
        Path world = Path.of(args.length > 0 ? args[0] : "run");
        MinecraftServer server = new MinecraftServer(world);
        ServerLevel level = server.overworld();
        ServerPlayer player = server.addPlayer(new BlockPos(8, 64, 8));
        Inventory inventory = player.getInventory();
        Minecraft minecraft = new Minecraft(world.toFile());
        minecraft.join(player);
        // The mod is loaded after the client has joined, and both registration events come after
        // loading, since the key-mapping event goes to the event bus of the container that
        // ModLoader.load returns.
        ModContainer mod = ModLoader.load(SSU.class);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        mod.getEventBus().post(new RegisterKeyMappingsEvent(minecraft));
        System.out.println("Loaded " + mod.getModId() + "; player at " + player.blockPosition() + ". Type actions, one a line.");

        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        // The mouse position lasts across lines, so each line's render and tooltip use the last
        // click or hover point, starting at 0, 0.
        int mouseX = 0;
        int mouseY = 0;
        // The loop ends at end of input, or after a stop line once that line's state has been
        // printed.
        for (String line; (line = input.readLine()) != null; ) {
            // A line of spaces trims to an empty string, and splitting that gives one empty word,
            // so such a line is skipped without output.
            String[] word = line.trim().split("\\s+");
            if (word[0].isEmpty()) {
                continue;
            }
            System.out.println("> " + line.trim());
            // Snapshots are taken before the action, so the changes printed afterwards are only
            // this action's, including those made before an action failed.
            Map<String, String> blocksBefore = blocks(level);
            Map<String, String> slotsBefore = slots(player);
            // Any RuntimeException is printed and the loop goes on, so a missing word (index out
            // of bounds), a bad number or an unknown name never ends the session.
            try {
                switch (word[0]) {
                    // set writes the state straight into the level, unlike place, which acts
                    // through the player.
                    case "set" -> level.setBlock(pos(word), state(word[4]));
                    case "place" -> player.placeBlock(pos(word), block(word[4]));
                    case "break" -> System.out.println("broken: " + player.destroyBlock(pos(word)));
                    case "use" -> {
                        System.out.println("use: " + player.useBlock(pos(word)));
                        // The chest screen is opened on the client only when use left a chest menu
                        // open and no container screen is shown yet, so a second use does not
                        // replace the screen already open.
                        if (player.containerMenu instanceof ChestMenu chest && !(minecraft.screen instanceof ContainerScreen)) {
                            minecraft.setScreen(new ContainerScreen(chest, inventory, Component.literal("Chest")));
                        }
                    }
                    case "hit" -> player.attackBlock(pos(word));
                    // give takes a slot, a name and a count, for example give 0 dirt 5.
                    case "give" -> inventory.setItem(Integer.parseInt(word[1]), new ItemStack(item(word[2]), Integer.parseInt(word[3])));
                    case "select" -> inventory.setSelectedSlot(Integer.parseInt(word[1]));
                    case "carry" -> {
                        // The slot's stack goes onto the cursor and the slot is emptied, so the
                        // stack is not held in both places.
                        player.containerMenu.setCarried(inventory.getItem(Integer.parseInt(word[1])));
                        inventory.setItem(Integer.parseInt(word[1]), ItemStack.EMPTY);
                    }
                    case "sneak" -> player.setShiftKeyDown(Boolean.parseBoolean(word[1]));
                    case "food" -> player.getFoodData().setFoodLevel(Integer.parseInt(word[1]));
                    case "creative" -> player.setCreative(Boolean.parseBoolean(word[1]));
                    case "move" -> player.setPos(pos(word));
                    case "tick" -> {
                        // The tick count is parsed again on each pass; each tick runs the server
                        // and then the client.
                        for (int tick = 0; tick < Integer.parseInt(word[1]); tick++) {
                            server.tickServer();
                            minecraft.tick();
                        }
                    }
                    // Only the first letter is used, upper-cased, so key o and key Options both
                    // press O.
                    case "key" -> minecraft.pressKey(word[1].toUpperCase().charAt(0));
                    // The controls screen takes the current screen as its parent; any other word
                    // opens the inventory, the creative one when the player is creative.
                    case "open" -> minecraft.setScreen(word[1].equals("controls") ? new ControlsScreen(minecraft.screen)
                        : player.isCreative() ? new CreativeModeInventoryScreen(player) : new InventoryScreen(player));
                    case "close" -> {
                        if (minecraft.screen != null) {
                            // The open screen is asked to close itself rather than being replaced
                            // with none.
                            minecraft.screen.onClose();
                        }
                    }
                    // hover only moves the remembered point; click also presses there.
                    case "click", "hover" -> {
                        mouseX = Integer.parseInt(word[1]);
                        mouseY = Integer.parseInt(word[2]);
                        if (word[0].equals("click")) {
                            minecraft.click(mouseX, mouseY);
                        }
                    }
                    case "stop" -> server.stopServer();
                    default -> {
                        // A line starting with a slash is sent with the slash removed, so /ssu set
                        // woodcutter false sends ssu set woodcutter false.
                        if (!word[0].startsWith("/")) {
                            throw new IllegalArgumentException("unknown action " + word[0]);
                        }
                        minecraft.getConnection().sendCommand(line.trim().substring(1));
                    }
                }
            } catch (RuntimeException exception) {
                System.out.println("error: " + exception.getMessage());
            }
            // A block missing on one side shows as air and a slot missing on one side as empty, so
            // a block that appears or goes away still prints as a change.
            printChanges(blocksBefore, blocks(level), "air");
            printChanges(slotsBefore, slots(player), "empty");
            System.out.println("selected " + inventory.getSelectedSlot() + ", food " + player.getFoodData().getFoodLevel()
                + ", screen " + (minecraft.screen == null ? "none"
                : minecraft.screen.getClass().getSimpleName() + " " + minecraft.screen.children()));
            // Sent commands are cleared after printing, so each one prints only once.
            minecraft.getConnection().sentCommands.forEach(sent -> System.out.println("sent: " + sent));
            minecraft.getConnection().sentCommands.clear();
            Component tooltip = minecraft.render(mouseX, mouseY).getTooltip();
            if (tooltip != null) {
                System.out.println("tooltip: " + tooltip.getString());
            }
            if (word[0].equals("stop")) {
                return;
            }
        }
    }

    /**
     * The coordinates are words 1 to 3, so set 0 64 0 stone gives 0, 64, 0 and leaves the name at
     * word 4.
     */
    private static BlockPos pos(String[] word) {
        return new BlockPos(Integer.parseInt(word[1]), Integer.parseInt(word[2]), Integer.parseInt(word[3]));
    }

    /** A block state as the game writes it, such as wheat[age=7]. */
    private static BlockState state(String text) {
        // Splitting on brackets, commas and equals signs turns wheat[age=7] into wheat, age, 7;
        // Java's split drops the trailing empty part left by the closing bracket, and the loop
        // reads name and value pairs, ignoring a name without a value.
        String[] part = text.split("[\\[\\],=]");
        BlockState state = block(part[0]).defaultBlockState();
        for (int index = 1; index + 1 < part.length; index += 2) {
            state = state.setValue(part[index], part[index + 1]);
        }
        return state;
    }

    private static Block block(String name) {
        return lookup(BuiltInRegistries.BLOCK, name);
    }

    private static Item item(String name) {
        return lookup(BuiltInRegistries.ITEM, name);
    }

    /**
     * Names are always looked up in the minecraft namespace, and a null result is turned into an
     * error that the main loop prints.
     */
    private static <T> T lookup(Registry<T> registry, String name) {
        T value = registry.getValue(Identifier.fromNamespaceAndPath("minecraft", name));
        if (value == null) {
            throw new IllegalArgumentException("unknown block or item " + name);
        }
        return value;
    }

    private static Map<String, String> blocks(ServerLevel level) {
        Map<String, String> blocks = new LinkedHashMap<>();
        // Keys carry a block prefix so they print as labels and never clash with slot keys.
        level.getBlocks().forEach((pos, state) -> blocks.put("block " + pos, state.toString()));
        return blocks;
    }

    /**
     * The map holds the player's inventory slots, then the open menu's slots that belong to
     * another container, numbered by their index in the menu, then the cursor stack.
     */
    private static Map<String, String> slots(ServerPlayer player) {
        Map<String, String> slots = new LinkedHashMap<>();
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            slots.put("slot " + slot, player.getInventory().getItem(slot).toString());
        }
        for (Slot slot : player.containerMenu.slots) {
            if (slot.container != player.getInventory()) {
                slots.put("menu slot " + player.containerMenu.slots.indexOf(slot), slot.getItem().toString());
            }
        }
        slots.put("cursor", player.containerMenu.getCarried().toString());
        return slots;
    }

    private static void printChanges(Map<String, String> before, Map<String, String> after, String absent) {
        // The keys are the union of both maps, in before's order followed by new keys, so removals
        // and additions are both reported.
        Set<String> keys = new LinkedHashSet<>(before.keySet());
        keys.addAll(after.keySet());
        for (String key : keys) {
            String old = before.getOrDefault(key, absent);
            String now = after.getOrDefault(key, absent);
            if (!old.equals(now)) {
                System.out.println(key + ": " + old + " -> " + now);
            }
        }
    }
}
