// Stand-in for the game's Consumable component: an item that can be eaten or drunk.
package net.minecraft.world.item.component;

public record Consumable(float consumeSeconds) {
}
