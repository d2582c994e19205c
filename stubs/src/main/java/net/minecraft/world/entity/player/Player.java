// Stand-in for the game's Player: the state of a player that the mod reads and changes.
package net.minecraft.world.entity.player;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player {
    private final UUID uuid = UUID.randomUUID();
    private final Set<String> tags = new HashSet<>();
    private final Inventory inventory = new Inventory(this);
    private final FoodData foodData = new FoodData();
    private final Level level;
    public final InventoryMenu inventoryMenu = new InventoryMenu(inventory);
    public AbstractContainerMenu containerMenu = inventoryMenu;
    private BlockPos position;
    private boolean shiftKeyDown;
    private boolean creative;

    public Player(Level level, BlockPos position) {
        this.level = level;
        this.position = position;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Level level() {
        return level;
    }

    public Set<String> entityTags() {
        return tags;
    }

    public boolean addTag(String tag) {
        // There is no limit here; the game's addTag refuses a new tag once 1024 are held.
        return tags.add(tag);
    }

    public boolean removeTag(String tag) {
        return tags.remove(tag);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getMainHandItem() {
        return inventory.getSelectedItem();
    }

    public ItemStack getOffhandItem() {
        return inventory.getItem(Inventory.SLOT_OFFHAND);
    }

    public FoodData getFoodData() {
        return foodData;
    }

    public BlockPos blockPosition() {
        return position;
    }

    public void setPos(BlockPos position) {
        this.position = position;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean isCreative() {
        return creative;
    }

    public void setCreative(boolean creative) {
        this.creative = creative;
    }

    /** Spectator mode is not stood in. */
    public boolean isSpectator() {
        return false;
    }

    public void openMenu(AbstractContainerMenu menu) {
        // Sets the menu directly; the game's server player takes a menu provider and gives the
        // menu a container id.
        containerMenu = menu;
    }

    public void closeContainer() {
        containerMenu = inventoryMenu;
    }
}
