// Stand-in for the game's Block: its tags, light, default state and survival rule.
package net.minecraft.world.level.block;

import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final int lightEmission;
    private final Set<TagKey<Block>> tags;
    private BlockState defaultState = new BlockState(this, Map.of());

    @SafeVarargs
    public Block(int lightEmission, TagKey<Block>... tags) {
        // Tags are fixed when the block is built here, where the game loads them from data packs.
        this.lightEmission = lightEmission;
        this.tags = Set.of(tags);
    }

    public static Block byItem(Item item) {
        return item instanceof BlockItem blockItem ? blockItem.getBlock() : Blocks.AIR;
    }

    protected final void registerDefaultState(BlockState state) {
        defaultState = state;
    }

    public final BlockState defaultBlockState() {
        return defaultState;
    }

    /** The state a player's placement gives. */
    public BlockState getStateForPlacement() {
        // The game's version reads the placement context, such as the facing or water; here there
        // is no context, only the default state.
        return defaultBlockState();
    }

    public boolean isIn(TagKey<Block> tag) {
        return tags.contains(tag);
    }

    public boolean canSurvive(BlockState state, Level level, BlockPos pos) {
        return true;
    }

    public int getLightEmission(BlockState state) {
        return lightEmission;
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }
}
