/*
 * Checks that loading the mod through TestGame registers the ssu command with the children set,
 * sort, trash and ui in that order, two key mappings with their key codes, and one key category in
 * the ssu namespace.
 */
package dev.galdavio.ssu;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import com.mojang.brigadier.tree.CommandNode;
import net.minecraft.client.KeyMapping;
import net.minecraft.commands.CommandSourceStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
    @Test
    void loadedModRegistersItsCommandTreeAndKeys(@TempDir Path world) {
        try (TestGame game = new TestGame(world)) {
            CommandNode<CommandSourceStack> root = game.server.getCommands().getDispatcher().getRoot().getChild("ssu");
            assertEquals(List.of("set", "sort", "trash", "ui"), root.getChildren().stream().map(CommandNode::getName).toList());
            // Each entry joins the mapping's name and raw key code, so changing a default key
            // breaks this assertion.
            assertEquals(List.of("key.ssu.open_settings 79", "key.ssu.sort_inventory 82"),
                game.minecraft.keyMappings.stream().map(key -> key.getName() + " " + key.getKey()).toList());
            assertEquals(List.of(new KeyMapping.Category(net.minecraft.resources.Identifier.fromNamespaceAndPath("ssu", "controls"))),
                game.minecraft.keyCategories);
        }
    }
}
