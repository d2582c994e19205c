// Stand-in for the game's ItemStack: an item, a count and the damage taken.
package net.minecraft.world.item;

import java.util.function.Consumer;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
    private final Item item;
    private int count;
    private int damage;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    /**
     * Only the item and the damage are compared here, while the game compares the item and all
     * data components, so two stacks that differ only in, say, a custom name count as the same
     * here.
     */
    public static boolean isSameItemSameComponents(ItemStack first, ItemStack second) {
        return first.item == second.item && first.damage == second.damage;
    }

    public boolean isEmpty() {
        return this == EMPTY || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void grow(int amount) {
        count += amount;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    public int getMaxStackSize() {
        return item.maxStackSize;
    }

    public ItemStack copy() {
        return copyWithCount(count);
    }

    public ItemStack copyWithCount(int newCount) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, newCount);
        copy.damage = damage;
        return copy;
    }

    public boolean isDamageableItem() {
        return item.maxDamage > 0;
    }

    public int getMaxDamage() {
        return item.maxDamage;
    }

    public int getDamageValue() {
        return damage;
    }

    public void setDamageValue(int damage) {
        this.damage = damage;
    }

    /** Adds the damage; a stack that reaches its maximum breaks, loses one item and tells onBreak. */
    public void hurtAndBreak(int amount, ServerLevel level, ServerPlayer player, Consumer<Item> onBreak) {
        // The game returns early for items that can't take damage and for players in creative
        // mode; here both take damage, and an item with no durability breaks at once.
        damage += amount;
        if (damage >= item.maxDamage) {
            damage = 0;
            shrink(1);
            onBreak.accept(item);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        return (T) getItem().components.get(type);
    }

    public float getDestroySpeed(BlockState state) {
        return item.mineable != null && state.is(item.mineable) ? item.miningSpeed : 1.0f;
    }

    public boolean isCorrectToolForDrops(BlockState state) {
        return item.mineable != null && state.is(item.mineable);
    }

    /** Eating: the player's food rises by the food's worth and one item is used up. */
    public ItemStack finishUsingItem(Level level, Player player) {
        // Only the nutrition and saturation are applied here; the game's eating effects and sounds
        // are left out.
        FoodProperties food = get(DataComponents.FOOD);
        if (food != null) {
            player.getFoodData().eat(food);
            if (!player.isCreative()) {
                shrink(1);
            }
        }
        return this;
    }

    @Override
    public String toString() {
        if (isEmpty()) {
            return "empty";
        }
        return BuiltInRegistries.ITEM.getKey(item).getPath() + " x" + count + (damage > 0 ? " (damage " + damage + ")" : "");
    }
}
