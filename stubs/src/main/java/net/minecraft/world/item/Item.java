// Stand-in for the game's Item: stack size, durability, the blocks it mines fast and correctly,
// and its data components (food).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.tags.TagKey;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.Consumable;
import net.minecraft.world.level.block.Block;

public class Item {
    final int maxStackSize;
    final int maxDamage;
    final TagKey<Block> mineable;
    final float miningSpeed;
    final Map<DataComponentType<?>, Object> components;

    public Item(Properties properties) {
        maxStackSize = properties.maxStackSize;
        maxDamage = properties.maxDamage;
        mineable = properties.mineable;
        miningSpeed = properties.miningSpeed;
        // The item keeps the Properties' own map here, so later food calls on those Properties
        // still reach it, while the game builds a fixed component map.
        components = properties.components;
    }

    public static class Properties {
        private int maxStackSize = 64;
        private int maxDamage;
        private TagKey<Block> mineable;
        private float miningSpeed = 1.0f;
        private final Map<DataComponentType<?>, Object> components = new HashMap<>();

        public Properties stacksTo(int size) {
            maxStackSize = size;
            return this;
        }

        public Properties durability(int damage) {
            maxDamage = damage;
            maxStackSize = 1;
            return this;
        }

        public Properties tool(TagKey<Block> blocks, float speed) {
            mineable = blocks;
            miningSpeed = speed;
            return this;
        }

        public Properties food(FoodProperties food) {
            components.put(DataComponents.FOOD, food);
            components.put(DataComponents.CONSUMABLE, new Consumable(1.6f));
            return this;
        }
    }
}
