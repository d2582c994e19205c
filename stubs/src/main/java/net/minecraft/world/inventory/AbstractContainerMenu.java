// Stand-in for the game's AbstractContainerMenu: an open menu's slots and the stack on the cursor.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack carried) {
        this.carried = carried;
    }

    public void broadcastChanges() {
    }

    protected void addSlot(Container container, int slot, int x, int y) {
        slots.add(new Slot(container, slot, x, y));
    }

    /** The player's 27 main slots from y, and the hotbar 58 pixels lower, as the game lays them out. */
    protected void addPlayerSlots(Inventory inventory, int y) {
        for (int slot = 9; slot < 36; slot++) {
            addSlot(inventory, slot, 8 + slot % 9 * 18, y + (slot / 9 - 1) * 18);
        }
        for (int slot = 0; slot < 9; slot++) {
            addSlot(inventory, slot, 8 + slot * 18, y + 58);
        }
    }
}
