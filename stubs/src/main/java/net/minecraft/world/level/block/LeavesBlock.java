// Stand-in for the game's LeavesBlock: leaves a player places are persistent and never decay.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class LeavesBlock extends Block {
    public static final Property<Boolean> PERSISTENT = new Property<>("persistent", Boolean.class);

    public LeavesBlock() {
        super(0);
        registerDefaultState(new BlockState(this, Map.of(PERSISTENT, false)));
    }

    @Override
    public BlockState getStateForPlacement() {
        return defaultBlockState().setValue(PERSISTENT, true);
    }
}
