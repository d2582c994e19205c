// Stand-in for the game's integrated server: one world folder, the overworld, its players, the
// command dispatcher, a task queue that the next tick runs, and the tick and stop that post the
// loader's events.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Queue;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    static {
        // Registers the blocks and items before any world exists, as the game's bootstrap does.
        Objects.requireNonNull(Items.AIR);
    }

    private final Path worldPath;
    private final ServerLevel overworld = new ServerLevel(this);
    private final Commands commands = new Commands();
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private int tickCount;

    public MinecraftServer(Path worldPath) {
        this.worldPath = worldPath;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public Path getWorldPath(LevelResource resource) {
        return worldPath.resolve(resource.id()).normalize();
    }

    public Commands getCommands() {
        return commands;
    }

    public int getTickCount() {
        return tickCount;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public ServerPlayer addPlayer(BlockPos position) {
        ServerPlayer player = new ServerPlayer(this, overworld, position);
        players.add(player);
        return player;
    }

    public void logout(ServerPlayer player) {
        players.remove(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
    }

    /** Runs the tasks queued before this tick, then the tick itself. */
    public void tickServer() {
        for (int queued = tasks.size(); queued > 0; queued--) {
            tasks.remove().run();
        }
        tickCount++;
        overworld.tick();
        List.copyOf(players).forEach(player -> NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player)));
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    /** Posts the stopping event, then logs every player out. */
    public void stopServer() {
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        List.copyOf(players).forEach(this::logout);
    }
}
