// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayerGameMode: the player's game mode, and what using
// and breaking blocks does (NeoForge's RightClickBlock, EntityPlaceEvent and BreakEvent fire here).
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

public class ServerPlayerGameMode {
    private final ServerPlayer player;
    private GameType gameModeForPlayer = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public GameType getGameModeForPlayer() { return gameModeForPlayer; }

    public boolean changeGameModeForPlayer(GameType type) {
        if (type == gameModeForPlayer) return false;
        gameModeForPlayer = type;
        return true;
    }

    /** A right click on a block face: open a door, lie in a bed, open a container, or place the held block. */
    public boolean useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        BlockPos pos = hit.getBlockPos();
        if (NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, pos)).isCanceled()) {
            return false;
        }
        BlockState state = level.getBlockState(pos);
        // Sneaking always skips the block's own use here; Minecraft skips it only when the player
        // holds an item in either hand.
        if (!player.isShiftKeyDown() && hand == InteractionHand.MAIN_HAND) {
            if (state.getBlock() instanceof DoorBlock door) {
                if (!door.type().canOpenByHand()) return false;
                boolean open = !state.getValue(DoorBlock.OPEN);
                BlockPos other = state.getValue(DoorBlock.HALF) == DoubleBlockHalf.LOWER ? pos.above() : pos.below();
                level.setBlock(pos, state.setValue(DoorBlock.OPEN, open), Block.UPDATE_ALL);
                BlockState otherState = level.getBlockState(other);
                if (otherState.is(door)) level.setBlock(other, otherState.setValue(DoorBlock.OPEN, open), Block.UPDATE_ALL);
                return true;
            }
            if (state.getBlock() instanceof BedBlock) return player.startSleepInBed(pos);
            if (state.getBlock().menu() != null) {
                player.openMenu(state.getBlock().menu());
                return true;
            }
        }
        if (stack.getItem() instanceof BlockItem item) {
            BlockPos at = pos.relative(hit.getDirection());
            BlockState before = level.getBlockState(at);
            // Only air or a block holding fluid is replaced here, so a waterlogged block is
            // overwritten; Minecraft instead checks whether the block can be replaced, which lets
            // blocks such as short grass be replaced.
            if (!before.isAir() && before.getFluidState().isEmpty()) return false;
            BlockState placed = item.getBlock().defaultBlockState();
            level.setBlock(at, placed, Block.UPDATE_ALL);
            if (NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(at, player)).isCanceled()) {
                level.setBlock(at, before, Block.UPDATE_ALL);
                return false;
            }
            return true;
        }
        return false;
    }

    /** Breaking a block by hand: NeoForge's BreakEvent may stop it; survival players get the drop. */
    public boolean destroyBlock(BlockPos pos) {
        Level level = player.level();
        BlockState state = level.getBlockState(pos);
        // Spectators are not stopped here, though Minecraft never lets them break blocks.
        if (state.isAir() || state.getDestroySpeed(level, pos) < 0 && !player.isCreative()) return false;
        if (NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(pos, player)).isCanceled()) return false;
        return level.destroyBlock(pos, !player.isCreative(), player);
    }
}
