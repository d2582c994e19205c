// Stand-in for the game's InventoryMenu: the crafting result and 2x2 grid (no recipes), then the
// player's own slots (no armour).
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inventory) {
        addSlot(new SimpleContainer(1), 0, 154, 28);
        SimpleContainer craftSlots = new SimpleContainer(4);
        for (int slot = 0; slot < 4; slot++) {
            addSlot(craftSlots, slot, 98 + slot % 2 * 18, 18 + slot / 2 * 18);
        }
        addPlayerSlots(inventory, 84);
        addSlot(inventory, Inventory.SLOT_OFFHAND, 77, 62);
    }
}
