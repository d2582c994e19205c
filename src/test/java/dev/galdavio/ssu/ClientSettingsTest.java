/*
 * Client settings are checked from the properties file to the server: load writes or deletes
 * config/ssu-client.properties, clears the private static settingsLoaded flag by reflection so the
 * next tick reads the file again, then joins a new player and ticks. join returns the ssu set
 * commands sent so far, and sets builds the expected list, one true or false per key in KEYS order
 * followed by max_blocks. Other tests click settings buttons and read the saved file back.
 */
package dev.galdavio.ssu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.Reader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientSettingsTest {
    /**
     * sets builds its expected commands in this order, so it must match the order in which the
     * client sends its settings.
     */
    private static final String[] KEYS = ("woodcutter ore_excavation auto_tool_swap chest_sorting auto_eat hotbar_restock"
        + " dynamic_hand_light trash_slot require_shift").split(" ");

    @Test
    void firstTickSendsTheFileThenContainerChangesAndANewPlayerResends(@TempDir Path world) throws Exception {
        try (TestGame game = new TestGame(world)) {
            assertEquals(sets(32, "woodcutter"), load(game, world, "woodcutter=false\nmax_blocks=32"));
            assertTrue(game.minecraft.player.entityTags().containsAll(List.of("ssu.disabled.woodcutter", "ssu.max_blocks.32")));
            List<String> sent = game.minecraft.getConnection().sentCommands;
            sent.clear();
            for (int tick = 0; tick < 4; tick++) {
                // The inventory is open for two ticks and closed for two, and only one true and
                // one false are expected, so container state is sent on changes only.
                game.minecraft.setScreen(tick < 2 ? new InventoryScreen(game.minecraft.player) : null);
                game.minecraft.tick();
            }
            assertEquals(List.of("ssu ui container true -> 1", "ssu ui container false -> 1"), sent);
            // Joining again without clearing the flag resends the settings loaded before.
            assertEquals(sets(32, "woodcutter"), join(game));
            assertEquals(sets(64), load(game, world, "woodcutter=true\nmax_blocks=64"));
        }
    }

    @Test
    void settingsFileRulesOnLoad(@TempDir Path world) throws Exception {
        try (TestGame game = new TestGame(world)) {
            assertEquals(sets(64), load(game, world, null));
            assertEquals(sets(256, "woodcutter", "ore_excavation", "dynamic_hand_light"),
                load(game, world, "woodcutter=false\nore_excavation=yes\ntorch_light=false\nmax_blocks=1000"));
            assertEquals(sets(1), load(game, world,
                "woodcutter=true\nore_excavation=true\ndynamic_hand_light=true\ntorch_light=false\nmax_blocks=0"));
            assertEquals(sets(64), load(game, world, "max_blocks=abc"));
        }
    }

    @Test
    void settingsButtonsFlipOrStepThenSaveAndSend(@TempDir Path world) throws Exception {
        try (TestGame game = new TestGame(world)) {
            game.minecraft.tick();
            game.minecraft.pressKey(79);
            game.minecraft.tick();
            List<String> sent = game.minecraft.getConnection().sentCommands;
            sent.clear();
            game.click("Woodcutter: ON");
            // The saved file holds ten entries, the nine keys and max_blocks.
            assertEquals(10, saved(world).size());
            List<String> saved = new ArrayList<>(List.of(saved(world).getProperty("woodcutter")));
            game.click("Woodcutter: OFF");
            // Each label shows the current limit and each click saves the next one, so 64, 128,
            // 256, 16, 32, 64 shows the step from 256 wrapping round to 16.
            for (String limit : List.of("64", "128", "256", "16", "32")) {
                game.click("Maximum Blocks: " + limit);
                saved.add(saved(world).getProperty("max_blocks"));
            }
            assertEquals(List.of("false", "128", "256", "16", "32", "64"), saved);
            assertEquals(List.of("ssu set woodcutter false -> 1", "ssu set woodcutter true -> 1", "ssu set max_blocks 128 -> 1",
                "ssu set max_blocks 256 -> 1", "ssu set max_blocks 16 -> 1", "ssu set max_blocks 32 -> 1",
                "ssu set max_blocks 64 -> 1"), sent);
        }
    }

    private static List<String> load(TestGame game, Path world, String file) throws Exception {
        Path path = world.resolve("config/ssu-client.properties");
        // Deleting first means a null file gives the case with no settings file at all.
        Files.deleteIfExists(path);
        if (file != null) {
            Files.createDirectories(path.getParent());
            Files.writeString(path, file);
        }
        Field loaded = SSUClient.class.getDeclaredField("settingsLoaded");
        loaded.setAccessible(true);
        loaded.setBoolean(null, false);
        return join(game);
    }

    private static List<String> join(TestGame game) {
        game.minecraft.join(game.server.addPlayer(new BlockPos(8, 64, 8)));
        game.minecraft.tick();
        return game.minecraft.getConnection().sentCommands.stream().filter(sent -> sent.startsWith("ssu set ")).toList();
    }

    private static List<String> sets(int maxBlocks, String... off) {
        List<String> commands = new ArrayList<>();
        for (String key : KEYS) {
            commands.add("ssu set " + key + " " + !List.of(off).contains(key) + " -> 1");
        }
        commands.add("ssu set max_blocks " + maxBlocks + " -> 1");
        return commands;
    }

    private static Properties saved(Path world) throws Exception {
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(world.resolve("config/ssu-client.properties"))) {
            properties.load(reader);
        }
        return properties;
    }
}
