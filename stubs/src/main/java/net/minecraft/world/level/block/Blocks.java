// Stand-in for the game's Blocks: the vanilla blocks the mod's jobs act on.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.BlockTags;

public final class Blocks {
    public static final Block AIR = register("air", new Block(0));
    public static final Block STONE = register("stone", new Block(0, BlockTags.MINEABLE_WITH_PICKAXE));
    /**
     * Dirt and grass carry no tags here, unlike the game, which puts them in its dirt and shovel
     * tags; leaves and the chest also lack their game tags.
     */
    public static final Block DIRT = register("dirt", new Block(0));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(0));
    public static final Block OAK_LOG = register("oak_log", new Block(0, BlockTags.LOGS, BlockTags.MINEABLE_WITH_AXE));
    public static final Block BIRCH_LOG = register("birch_log", new Block(0, BlockTags.LOGS, BlockTags.MINEABLE_WITH_AXE));
    public static final Block OAK_LEAVES = register("oak_leaves", new LeavesBlock());
    public static final Block BIRCH_LEAVES = register("birch_leaves", new LeavesBlock());
    public static final Block IRON_ORE = register("iron_ore", new Block(0, BlockTags.MINEABLE_WITH_PICKAXE));
    public static final Block COAL_ORE = register("coal_ore", new Block(0, BlockTags.MINEABLE_WITH_PICKAXE));
    public static final Block CHEST = register("chest", new ChestBlock());
    public static final Block WHEAT = register("wheat", new CropBlock());
    public static final Block TORCH = register("torch", new Block(14));
    public static final Block LIGHT = register("light", new LightBlock());
    public static final Block OAK_SAPLING = register("oak_sapling", new SaplingBlock());
    public static final Block SPRUCE_SAPLING = register("spruce_sapling", new SaplingBlock());
    public static final Block BIRCH_SAPLING = register("birch_sapling", new SaplingBlock());
    public static final Block JUNGLE_SAPLING = register("jungle_sapling", new SaplingBlock());
    public static final Block ACACIA_SAPLING = register("acacia_sapling", new SaplingBlock());
    public static final Block DARK_OAK_SAPLING = register("dark_oak_sapling", new SaplingBlock());
    public static final Block MANGROVE_PROPAGULE = register("mangrove_propagule", new SaplingBlock());
    public static final Block CHERRY_SAPLING = register("cherry_sapling", new SaplingBlock());
    public static final Block PALE_OAK_SAPLING = register("pale_oak_sapling", new SaplingBlock());
    /**
     * The two fungi are saplings here, so they take the dirt-or-grass rule, unlike the game's
     * fungi, which stand on nylium too.
     */
    public static final Block CRIMSON_FUNGUS = register("crimson_fungus", new SaplingBlock());
    public static final Block WARPED_FUNGUS = register("warped_fungus", new SaplingBlock());

    private Blocks() {
    }

    private static Block register(String path, Block block) {
        return BuiltInRegistries.BLOCK.register(path, block);
    }
}
