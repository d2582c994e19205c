// Stand-in for the game's block state properties, such as a crop's age.
package net.minecraft.world.level.block.state.properties;

public record Property<T>(String name, Class<T> type) {
    public T parse(String value) {
        return type.cast(type == Integer.class ? Integer.valueOf(value) : Boolean.valueOf(value));
    }
}
