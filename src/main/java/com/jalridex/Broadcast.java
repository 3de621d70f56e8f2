package com.jalridex;

import net.minecraft.server.level.ServerPlayer;

/**
 * Broadcast effect for a player: the client effect and an alert sound,
 * followed by the broadcast voice for the given kind.
 */
public final class Broadcast {

    public static final String FOG = "fog";
    public static final String STORM = "storm";

    /** Starts the broadcast effect; the voice plays 150 ticks after the alert. */
    public static void start(ServerPlayer player, String kind) {
        Net.fx(player, FxPayload.BROADCAST, kind);
        // Alert first; the broadcast voice follows it.
        ModSounds.to(player, ModSounds.ALERT, 0.45f, 1.0f);
        // 150 ticks is 7.5 seconds; the voice is skipped if the player left or died.
        Later.run(150, () -> {
            if (!player.hasDisconnected() && player.isAlive())
                ModSounds.to(player, kind.equals(STORM) ? ModSounds.BROADCAST_STORM : ModSounds.BROADCAST_FOG, 1.0f, 1.0f);
        });
    }

    public static void stop(ServerPlayer player) {
        // Kind "0" is sent to turn the effect off.
        Net.fx(player, FxPayload.BROADCAST, "0");
    }

    private Broadcast() {
    }
}
