// Stand-in for the game's InventoryMenu: the player's own slots (no crafting grid or armour).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inventory) {
        addPlayerSlots(inventory, 84);
        addSlot(inventory, Inventory.SLOT_OFFHAND, 77, 62);
    }
}
