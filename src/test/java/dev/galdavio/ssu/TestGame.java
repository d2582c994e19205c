package dev.galdavio.ssu;

import java.nio.file.Path;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * The host's part for tests: the mod is loaded once per JVM, as the loader does, and each game
 * gets a fresh server on its world folder, one player at 8 64 8, and a client joined as that
 * player. tick runs server ticks; client tests tick the client themselves.
 */
final class TestGame implements AutoCloseable {
    static final ModContainer MOD = ModLoader.load(SSU.class);
    final MinecraftServer server;
    final ServerLevel level;
    final ServerPlayer player;
    final Minecraft minecraft;

    TestGame(Path world) {
        server = new MinecraftServer(world);
        level = server.overworld();
        player = server.addPlayer(new BlockPos(8, 64, 8));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        minecraft = new Minecraft(world.toFile());
        MOD.getEventBus().post(new RegisterKeyMappingsEvent(minecraft));
        minecraft.join(player);
    }

    int run(String command) throws CommandSyntaxException {
        return server.getCommands().getDispatcher().execute(command, new CommandSourceStack(player));
    }

    void tick(int ticks) {
        for (int tick = 0; tick < ticks; tick++) {
            server.tickServer();
        }
    }

    void set(int x, int y, int z, Block block) {
        level.setBlock(new BlockPos(x, y, z), block.defaultBlockState());
    }

    BlockState block(int x, int y, int z) {
        return level.getBlockState(new BlockPos(x, y, z));
    }

    long count(Block block) {
        return level.getBlocks().values().stream().filter(state -> state.is(block)).count();
    }

    /** Clicks the open screen's button with this label and returns it. */
    Button click(String label) {
        Button button = minecraft.screen.children().stream()
            .filter(child -> child.getMessage().getString().equals(label)).findFirst().orElseThrow();
        minecraft.click(button.getX() + 1, button.getY() + 1);
        return button;
    }

    @Override
    public void close() {
        server.stopServer();
    }
}
