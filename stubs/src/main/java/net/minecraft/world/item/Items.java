// Stand-in for the game's Items: the vanilla items the mod's jobs act on, with the game's values.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item STICK = register("stick", new Item(new Item.Properties()));
    public static final Item IRON_INGOT = register("iron_ingot", new Item(new Item.Properties()));
    /**
     * The iron axe and pickaxe keep the game's durability and speed, but the iron sword has no
     * mining rule here.
     */
    public static final Item IRON_AXE = register("iron_axe",
        new Item(new Item.Properties().durability(250).tool(BlockTags.MINEABLE_WITH_AXE, 6.0f)));
    public static final Item IRON_PICKAXE = register("iron_pickaxe",
        new Item(new Item.Properties().durability(250).tool(BlockTags.MINEABLE_WITH_PICKAXE, 6.0f)));
    public static final Item IRON_SWORD = register("iron_sword", new Item(new Item.Properties().durability(250)));
    public static final Item OAK_LOG = block(Blocks.OAK_LOG);
    public static final Item BIRCH_LOG = block(Blocks.BIRCH_LOG);
    public static final Item DIRT = block(Blocks.DIRT);
    public static final Item STONE = block(Blocks.STONE);
    public static final Item IRON_ORE = block(Blocks.IRON_ORE);
    public static final Item COAL_ORE = block(Blocks.COAL_ORE);
    public static final Item CHEST = block(Blocks.CHEST);
    public static final Item TORCH = block(Blocks.TORCH);
    /**
     * Each food here gives only nutrition and saturation; the game's extra effects on eating, such
     * as poison from a spider eye, hunger from rotten flesh or the golden apples' absorption, and
     * the golden apples' being edible at full hunger, are left out.
     */
    public static final Item APPLE = food("apple", 4, 2.4f);
    public static final Item BREAD = food("bread", 5, 6.0f);
    public static final Item CARROT = food("carrot", 3, 3.6f);
    public static final Item COOKED_BEEF = food("cooked_beef", 8, 12.8f);
    public static final Item ROTTEN_FLESH = food("rotten_flesh", 4, 0.8f);
    public static final Item SPIDER_EYE = food("spider_eye", 2, 3.2f);
    public static final Item POISONOUS_POTATO = food("poisonous_potato", 2, 1.2f);
    public static final Item PUFFERFISH = food("pufferfish", 1, 0.2f);
    public static final Item CHICKEN = food("chicken", 2, 1.2f);
    public static final Item SUSPICIOUS_STEW = food("suspicious_stew", 6, 7.2f);
    public static final Item GOLDEN_APPLE = food("golden_apple", 4, 9.6f);
    public static final Item ENCHANTED_GOLDEN_APPLE = food("enchanted_golden_apple", 4, 9.6f);
    public static final Item CHORUS_FRUIT = food("chorus_fruit", 4, 2.4f);

    private Items() {
    }

    private static Item register(String path, Item item) {
        return BuiltInRegistries.ITEM.register(path, item);
    }

    private static Item block(Block block) {
        return register(BuiltInRegistries.BLOCK.getKey(block).getPath(), new BlockItem(block, new Item.Properties()));
    }

    private static Item food(String path, int nutrition, float saturation) {
        return register(path, new Item(new Item.Properties().food(new FoodProperties(nutrition, saturation))));
    }
}
