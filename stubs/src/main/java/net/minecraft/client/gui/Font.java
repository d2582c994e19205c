// Stand-in for the game's Font; text is kept, never drawn.
package net.minecraft.client.gui;

public class Font {
}
