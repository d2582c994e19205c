// Stand-in for the game's client connection: a command sent runs at once on the integrated
// server's dispatcher as the player, and each is kept with its result or syntax error.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class ClientPacketListener {
    public final List<String> sentCommands = new ArrayList<>();
    private final ServerPlayer player;

    public ClientPacketListener(ServerPlayer player) {
        this.player = player;
    }

    public void sendCommand(String command) {
        String result;
        try {
            result = String.valueOf(player.getServer().getCommands().getDispatcher()
                .execute(command, new CommandSourceStack(player)));
        } catch (CommandSyntaxException exception) {
            result = "error: " + exception.getMessage();
        }
        sentCommands.add(command + " -> " + result);
    }
}
