// Stand-in for the game's BlockState: a block with its property values.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;

public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Object> values;

    public BlockState(Block block, Map<Property<?>, Object> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean is(TagKey<Block> tag) {
        return block.isIn(tag);
    }

    public boolean isAir() {
        return block == Blocks.AIR;
    }

    public <T> T getValue(Property<T> property) {
        // A property the state lacks gives null here, where the game throws; unboxing that null,
        // as isMaxAge does, then fails.
        return property.type().cast(values.get(property));
    }

    /**
     * Any value is taken here, such as age 9 on a crop, where the game throws for a value outside
     * the property's allowed ones.
     */
    public <T> BlockState setValue(Property<T> property, T value) {
        return with(property, value);
    }

    /** Sets a property named as in the game's block state strings, such as age=7. */
    public BlockState setValue(String name, String value) {
        return values.keySet().stream()
            .filter(property -> property.name().equals(name))
            .findFirst()
            .map(property -> with(property, property.parse(value)))
            .orElseThrow(() -> new IllegalArgumentException(block + " has no property " + name));
    }

    private BlockState with(Property<?> property, Object value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException(block + " has no property " + property.name());
        }
        Map<Property<?>, Object> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return new BlockState(block, changed);
    }

    public boolean canSurvive(Level level, BlockPos pos) {
        return block.canSurvive(this, level, pos);
    }

    public int getLightEmission() {
        return block.getLightEmission(this);
    }

    @Override
    public boolean equals(Object other) {
        // States are compared by value here because each setValue builds a new object; the game
        // shares one instance per state.
        return other instanceof BlockState state && state.block == block && state.values.equals(values);
    }

    @Override
    public int hashCode() {
        return Objects.hash(block, values);
    }

    @Override
    public String toString() {
        // Gives "wheat[age=7]" here, where the game prints Block{minecraft:wheat}[age=7].
        StringBuilder text = new StringBuilder(BuiltInRegistries.BLOCK.getKey(block).getPath());
        values.forEach((property, value) -> text.append(text.indexOf("[") < 0 ? "[" : ",")
            .append(property.name()).append('=').append(value));
        return values.isEmpty() ? text.toString() : text.append(']').toString();
    }
}
