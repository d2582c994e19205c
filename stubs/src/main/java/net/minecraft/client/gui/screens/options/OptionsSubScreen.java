// Stand-in for the game's options pages: an options list and a Done button back to the last screen.
package net.minecraft.client.gui.screens.options;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.OptionsList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public abstract class OptionsSubScreen extends Screen {
    protected final Screen lastScreen;
    protected OptionsList list;

    protected OptionsSubScreen(Screen lastScreen, Component title) {
        super(title);
        this.lastScreen = lastScreen;
    }

    @Override
    protected void init() {
        list = new OptionsList(width);
        addRenderableWidget(Button.builder(Component.literal("Done"), button -> onClose())
            .bounds(width / 2 - 100, height - 27, 200, 20).build());
    }

    /**
     * The list's rows are flattened into the children here, while in the game the OptionsList is
     * itself one child that holds its rows.
     */
    @Override
    public List<Button> children() {
        List<Button> children = new ArrayList<>(super.children());
        if (list != null) {
            children.addAll(list.children());
        }
        return children;
    }

    @Override
    public void onClose() {
        Minecraft.getInstance().setScreen(lastScreen);
    }
}
