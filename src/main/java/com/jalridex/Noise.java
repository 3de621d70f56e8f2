package com.jalridex;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Noise the player makes, counted only while the current encounter is listening.
 */
public final class Noise {
    /** An encounter that can hear noise. */
    public interface Listener {
        /** Currently counting sound? */
        boolean isListening();
    }

    /** Maximum noise level. */
    public static final float FULL = 100F;
    /** Per-tick decay. */
    private static final float DECAY = 0.55F;
    /** Per-tick gain while sneaking. */
    private static final float SHIFT = 0.15F;
    /** Per-tick gain while sprinting. */
    private static final float SPRINT = 2F;
    /** Per-tick gain while walking. */
    private static final float MOVING = 0.6F;

    /**
     * Entries exist only while a listening encounter runs; tick() removes them otherwise.
     */
    private static final Map<UUID, Float> LEVEL = new HashMap<>();
    /**
     * Last position per player, used to measure horizontal movement each tick.
     */
    private static final Map<UUID, Vec3> LAST_POS = new HashMap<>();

    private static boolean listening(ServerPlayer player) {
        return Encounters.get(player) instanceof Listener l && l.isListening();
    }

    public static float get(ServerPlayer player) {
        return LEVEL.getOrDefault(player.getUUID(), 0F);
    }

    public static void reset(ServerPlayer player) {
        LEVEL.remove(player.getUUID());
        LAST_POS.remove(player.getUUID());
    }

    /** Adds a one-off burst of noise, capped at {@link #FULL}. */
    public static void add(ServerPlayer player, float amount) {
        if (!listening(player)) return;
        // Ignored when no encounter is listening, so bursts never build up between encounters.
        LEVEL.merge(player.getUUID(), amount, (a, b) -> Math.min(FULL, a + b));
    }

    static void clear() {
        LEVEL.clear();
        LAST_POS.clear();
    }

    static void tick(ServerPlayer player) {
        UUID id = player.getUUID();
        if (!listening(player)) {
            // Tells the client to hide the meter, only once, when a level existed.
            if (LEVEL.remove(id) != null) Net.fx(player, FxPayload.METER, "-1");
            LAST_POS.remove(id);
            return;
        }
        Vec3 last = LAST_POS.put(id, player.position());
        // The first tick has no previous position and counts as still.
        double moved = last == null ? 0D : player.position().subtract(last).horizontalDistance();
        float gain = 0F;
        // Movement under 0.02 blocks per tick counts as standing still.
        if (moved > 0.02D) {
            if (player.isShiftKeyDown()) gain = SHIFT;
            else if (player.isSprinting()) gain = SPRINT;
            else gain = MOVING;
        }
        // Decay 0.55 outpaces sneaking, so only walking (net 0.05) and sprinting (net 1.45) build
        // noise; sprinting fills it in about 69 ticks.
        float level = Mth.clamp(get(player) + gain - DECAY, 0F, FULL);
        LEVEL.put(id, level);
        // Sent every other tick to halve traffic.
        if (player.tickCount % 2 == 0) Net.fx(player, FxPayload.METER, Integer.toString(Math.round(level)));
    }

    private Noise() {}
}
