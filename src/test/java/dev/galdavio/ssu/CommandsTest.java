/*
 * ssu set is run through the server's command dispatcher: each of the nine settings set to false
 * returns 1 and adds one entity tag, while max_blocks 0 and 300 and a value that is not a boolean
 * throw a syntax error. The tag count then equals the number of settings, so the failing commands
 * added no tags, and setting every one back to true removes all tags.
 */
package dev.galdavio.ssu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Path;
import java.util.List;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandsTest {
    @Test
    void setCommandsAndBadValues(@TempDir Path world) throws Exception {
        try (TestGame game = new TestGame(world)) {
            List<String> settings = List.of("woodcutter", "ore_excavation", "auto_tool_swap", "chest_sorting",
                "auto_eat", "hotbar_restock", "dynamic_hand_light", "trash_slot", "require_shift");
            for (String setting : settings) {
                assertEquals(1, game.run("ssu set " + setting + " false"));
            }
            for (String bad : List.of("ssu set max_blocks 0", "ssu set max_blocks 300", "ssu set woodcutter maybe")) {
                assertThrows(CommandSyntaxException.class, () -> game.run(bad));
            }
            assertEquals(settings.size(), game.player.entityTags().size());
            for (String setting : settings) {
                game.run("ssu set " + setting + " true");
            }
            assertEquals(0, game.player.entityTags().size());
        }
    }
}
