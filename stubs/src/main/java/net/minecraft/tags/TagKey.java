// Stand-in for the game's TagKey: the name of a tag; blocks say which tags they are in.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;

public record TagKey<T>(Identifier location) {
}
