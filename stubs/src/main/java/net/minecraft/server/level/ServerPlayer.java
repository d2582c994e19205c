// Stand-in for the game's ServerPlayer, with the block actions of the game's player: each posts
// the event the game posts, then does what the game does unless the event was cancelled.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

public class ServerPlayer extends Player {
    private final MinecraftServer server;

    public ServerPlayer(MinecraftServer server, ServerLevel level, BlockPos position) {
        super(level, position);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public boolean destroyBlock(BlockPos pos) {
        BlockState state = level().getBlockState(pos);
        if (state.isAir() || NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level(), pos, state, this)).isCanceled()) {
            return false;
        }
        return level().destroyBlock(pos, true, this);
    }

    public void placeBlock(BlockPos pos, Block block) {
        BlockState state = block.getStateForPlacement();
        level().setBlock(pos, state);
        // A cancelled place event leaves the block placed here, whereas the game restores the
        // earlier block.
        NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level(), pos, state, this));
    }

    /** A right click; a chest that the click reaches opens its menu. */
    public InteractionResult useBlock(BlockPos pos) {
        PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(this, pos));
        if (event.isCanceled()) {
            return event.getCancellationResult();
        }
        BlockState state = level().getBlockState(pos);
        if (state.getBlock() instanceof ChestBlock chest) {
            // Always three rows; in the game, a double chest opens six.
            openMenu(new ChestMenu(3, getInventory(), ChestBlock.getContainer(chest, state, level(), pos, false)));
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }

    public void attackBlock(BlockPos pos) {
        // Only posts the event; the game also starts mining the block.
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(this, pos));
    }
}
