// Stand-in for the game's invisible light block: it gives off the light of its level.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class LightBlock extends Block {
    public static final Property<Integer> LEVEL = new Property<>("level", Integer.class);

    public LightBlock() {
        super(0);
        registerDefaultState(new BlockState(this, Map.of(LEVEL, 15)));
    }

    @Override
    public int getLightEmission(BlockState state) {
        return state.getValue(LEVEL);
    }
}
