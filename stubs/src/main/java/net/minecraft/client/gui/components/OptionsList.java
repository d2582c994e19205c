// Stand-in for the game's OptionsList: a column of full-width option rows, 25 pixels apart.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

public class OptionsList {
    private final List<Button> widgets = new ArrayList<>();
    private final int width;

    public OptionsList(int width) {
        this.width = width;
    }

    public void addBig(Button widget) {
        widget.setX(width / 2 - 155);
        widget.setY(32 + widgets.size() * 25);
        widgets.add(widget);
    }

    public List<Button> children() {
        return widgets;
    }
}
