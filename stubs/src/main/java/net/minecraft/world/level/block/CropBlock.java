// Stand-in for the game's CropBlock: a crop that grows from age 0 to 7.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Crops inherit the always-true canSurvive here; the game's need farmland below.
 */
public class CropBlock extends Block {
    public static final Property<Integer> AGE = new Property<>("age", Integer.class);

    public CropBlock() {
        super(0);
        registerDefaultState(new BlockState(this, Map.of(AGE, 0)));
    }

    public boolean isMaxAge(BlockState state) {
        return state.getValue(AGE) >= 7;
    }

    public BlockState getStateForAge(int age) {
        return defaultBlockState().setValue(AGE, age);
    }
}
