// Stand-in for the game's client: a game folder, the player it shares with the integrated server,
// the connection, the open screen, the registered keys, and the tick, key press, mouse click and
// render that post the loader's client events. It draws nothing.
package net.minecraft.client;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static Minecraft instance;
    public final File gameDirectory;
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    public final List<KeyMapping.Category> keyCategories = new ArrayList<>();
    /** The in-game HUD is not stood in. */
    public final Object gui = null;
    public Player player;
    public Screen screen;
    private ClientPacketListener connection;

    public Minecraft(File gameDirectory) {
        this.gameDirectory = gameDirectory;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    /** Joins the integrated server as its player, as a single-player game does. */
    public void join(ServerPlayer serverPlayer) {
        player = serverPlayer;
        connection = new ClientPacketListener(serverPlayer);
    }

    /** Sizes the screen to the 320 by 240 window and runs its init, which posts ScreenEvent.Init.Post. */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(320, 240);
        }
    }

    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    public void pressKey(int key) {
        keyMappings.stream().filter(mapping -> mapping.getKey() == key).forEach(KeyMapping::click);
    }

    /** A left click on the open screen: posted first, and handed to the screen unless cancelled. */
    public void click(double mouseX, double mouseY) {
        if (screen != null && !NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(screen, mouseX, mouseY, 0)).isCanceled()) {
            screen.mouseClicked(mouseX, mouseY, 0);
        }
    }

    public GuiGraphicsExtractor render(int mouseX, int mouseY) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        if (screen != null) {
            screen.extractRenderState(graphics, mouseX, mouseY, 0.0f);
        }
        return graphics;
    }
}
