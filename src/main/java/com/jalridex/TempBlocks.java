package com.jalridex;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

/** Blocks we place and remove again: restore to whatever was there after a
 *  number of ticks, or all at once on restoreAll. Only touches positions
 *  that still hold the block we placed. */
public final class TempBlocks {
    private TempBlocks() {}

    private record Entry(ServerLevel level, BlockPos pos, BlockState original,
            BlockState placed, long until) {}

    private static final List<Entry> ENTRIES = new ArrayList<>();
    private static long tick;

    public static void place(ServerLevel level, BlockPos pos,
            BlockState state, int ticks) {
        // A position already held is left alone, so overlapping placements keep the first recorded
        // original and expiry.
        for (Entry e : ENTRIES)
            if (e.level() == level && e.pos().equals(pos)) return;
        // Records the current state first, so the restore target is what stood there before this
        // placement.
        ENTRIES.add(new Entry(level, pos.immutable(),
                level.getBlockState(pos), state, tick + ticks));
        level.setBlock(pos, state, 3);
    }

    static void tick() {
        // Own counter, advanced only by tick, so expiries count calls here rather than world time.
        tick++;
        ENTRIES.removeIf(e -> {
            if (tick < e.until()) return false;
            undo(e);
            return true;
        });
    }

    static void restoreAll() {
        ENTRIES.forEach(TempBlocks::undo);
        ENTRIES.clear();
    }

    private static void undo(Entry e) {
        // Restores only if the block type placed is still there; a broken or replaced block is not
        // overwritten.
        if (e.level().getBlockState(e.pos()).is(e.placed().getBlock()))
            e.level().setBlock(e.pos(), e.original(), 3);
    }
}
