// Stand-in for the game's ChestMenu: a chest's rows of nine slots above the player's slots.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public class ChestMenu extends AbstractContainerMenu {
    private final int rows;

    public ChestMenu(int rows, Inventory inventory, Container chest) {
        this.rows = rows;
        for (int slot = 0; slot < rows * 9; slot++) {
            addSlot(chest, slot, 8 + slot % 9 * 18, 18 + slot / 9 * 18);
        }
        addPlayerSlots(inventory, 31 + rows * 18);
    }

    public int getRowCount() {
        return rows;
    }
}
