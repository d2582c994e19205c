// Stand-in for the game's GUI drawing surface: keeps a line for each thing it is asked to draw,
// and the tooltip, and draws nothing.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphicsExtractor {
    public final List<String> drawn = new ArrayList<>();
    private Component tooltip;

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        drawn.add(String.format("fill %d %d %d %d %08x", minX, minY, maxX, maxY, color));
    }

    public void outline(int x, int y, int width, int height, int color) {
        drawn.add(String.format("outline %d %d %d %d %08x", x, y, width, height, color));
    }

    public void verticalLine(int x, int minY, int maxY, int color) {
        drawn.add(String.format("vline %d %d %d %08x", x, minY, maxY, color));
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        drawn.add(String.format("text %d %d %s", x, y, text.getString()));
    }

    public void setTooltipForNextFrame(Component text, int x, int y) {
        tooltip = text;
    }

    public Component getTooltip() {
        return tooltip;
    }
}
