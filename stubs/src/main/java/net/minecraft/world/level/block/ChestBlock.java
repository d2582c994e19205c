// Stand-in for the game's ChestBlock: a single chest whose 27 slots the level keeps by position.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlock extends Block {
    public ChestBlock() {
        super(0);
    }

    public static Container getContainer(ChestBlock chest, BlockState state, Level level, BlockPos pos, boolean ignoreBlocked) {
        return level.getBlockState(pos).is(chest) ? level.getContainer(pos) : null;
    }
}
