package com.jalridex;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/** Registry of running encounters: one at a time per player. */
public final class Encounters {

    /**
     * At most one running encounter per player, keyed by UUID.
     */
    private static final Map<UUID, Encounter> ACTIVE = new HashMap<>();
    /** Game time (ticks) at which an encounter last ended, per player per event type. */
    private static final Map<UUID, Map<String, Long>> ENDED = new HashMap<>();

    public static boolean busy(ServerPlayer player) {
        return ACTIVE.containsKey(player.getUUID());
    }

    public static Encounter get(ServerPlayer player) {
        return ACTIVE.get(player.getUUID());
    }

    /** Register and start an encounter. Returns false if the player is already in one, or the event is still cooling down. */
    public static boolean start(Encounter encounter) {
        ServerPlayer player = encounter.player();
        // A player who is busy always gets a refusal, whatever the event type.
        if (busy(player) || coolingDown(player, encounter.name())) return false;
        ACTIVE.put(player.getUUID(), encounter);
        JalriDex.LOGGER.info("It Learns: {} started for {}", encounter.name(), player.getGameProfile().getName());
        return true;
    }

    /** True if any running encounter spawned this entity. */
    public static boolean claims(Entity entity) {
        for (Encounter e : ACTIVE.values()) if (e.claims(entity)) return true;
        return false;
    }

    static void tickAll() {
        if (ACTIVE.isEmpty()) return;
        // Works on a copy, because end() and the later removal both change the map during the
        // loop.
        for (Encounter e : List.copyOf(ACTIVE.values())) {
            ServerPlayer p = e.player();
            // A player who has left, died or changed level ends the event without ticking it.
            if (p.isRemoved() || p.hasDisconnected() || !p.isAlive() || p.serverLevel() != e.level()) {
                e.end();
            } else {
                e.baseTick();
            }
            // Removes the entry only if it still maps to this encounter, so a new one started
            // meanwhile is left alone.
            if (e.isOver()) ACTIVE.remove(p.getUUID(), e);
        }
    }

    static void result(ServerPlayer player, int game, boolean success) {
        Encounter e = get(player);
        if (e != null && !e.isOver()) e.receive(game, success);
    }

    static void endFor(ServerPlayer player) {
        // Removed from the map before end(), so anything called during end() already sees the
        // player as free.
        Encounter e = ACTIVE.remove(player.getUUID());
        if (e != null) e.end();
    }

    static void endAll() {
        // Works on a copy, since end() may change the active set. The cooldowns are wiped
        // afterwards, because end() records new ones as it runs.
        List.copyOf(ACTIVE.values()).forEach(Encounter::end);
        ACTIVE.clear();
        ENDED.clear();
    }

    static void ended(Encounter encounter) {
        ENDED.computeIfAbsent(encounter.player().getUUID(), id -> new HashMap<>())
                .put(encounter.name(), now(encounter.player()));
    }

    /** True if this event has finished recently enough that it shouldn't happen again yet. */
    public static boolean coolingDown(ServerPlayer player, String event) {
        Long at = ENDED.getOrDefault(player.getUUID(), Map.of()).get(event);
        // For example, with the default 60 seconds the cooldown runs for 1200 ticks after the end.
        return at != null && now(player) - at < Config.EVENT_COOLDOWN_SECONDS.getAsInt() * 20L;
    }

    static void clearCooldowns(ServerPlayer player) { ENDED.remove(player.getUUID()); }

    /** Which events are cooling down, and for how many more seconds. */
    static String describeCooldowns(ServerPlayer player) {
        Map<String, Long> ended = ENDED.getOrDefault(player.getUUID(), Map.of());
        StringBuilder sb = new StringBuilder();
        long limit = Config.EVENT_COOLDOWN_SECONDS.getAsInt() * 20L;
        ended.forEach((name, at) -> {
            long left = limit - (now(player) - at);
            // Integer division rounds down, so the final part-second reads as 0s.
            if (left > 0) sb.append(sb.isEmpty() ? "" : ", ").append(name).append(" ").append(left / 20).append("s");
        });
        return sb.isEmpty() ? "none" : sb.toString();
    }

    /** Overworld game time, shared by all players. */
    public static long now(ServerPlayer player) {
        // The overworld clock is used, so cooldowns keep working in whatever dimension the player
        // is in.
        return player.server.overworld().getGameTime();
    }

    /** Alive and not in creative or spectator. */
    public static boolean eligible(ServerPlayer player) {
        return player.isAlive() && !player.isCreative() && !player.isSpectator();
    }

    /** Eligible and not already in an encounter. */
    public static boolean canAdapt(ServerPlayer player) {
        return eligible(player) && !busy(player);
    }

    private Encounters() {}
}
