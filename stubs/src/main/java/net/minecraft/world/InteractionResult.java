// Stand-in for the game's InteractionResult: what a click on a block came to.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    PASS
}
