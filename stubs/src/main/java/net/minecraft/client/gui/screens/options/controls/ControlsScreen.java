// Stand-in for the game's Controls options page.
package net.minecraft.client.gui.screens.options.controls;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.network.chat.Component;

public class ControlsScreen extends OptionsSubScreen {
    /**
     * Adds no option rows, unlike the game's page.
     */
    public ControlsScreen(Screen lastScreen) {
        super(lastScreen, Component.literal("Controls"));
    }
}
