/*
 * Routes game events to the mod's static per-player modules. Each server-side player tick reads
 * one timestamp and passes it to the encounter and tracking modules in a fixed order. Player
 * actions add set amounts to Noise and feed the Habits and TurnAround counters. Each server tick
 * advances Later jobs, running encounters and temporary blocks. On server stop, every module's
 * per-player state is ended or cleared.
 */
package com.jalridex;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class Events {

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Client-side player ticks also fire this event; the instanceof check limits the work to
        // the server copy of the player.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Read once, so every module below sees the same time value for this tick.
        long now = Encounters.now(player);
        Bedside.tick(player);
        Pitfall.tick(player, now);
        NightHunt.tick(player, now);
        CaveChase.tick(player, now);
        Ambience.tick(player, now);
        Habits.tickStill(player);
        Killers.tick(player, now);
        Stalker.tick(player);
        Noise.tick(player);
    }

    @SubscribeEvent
    public static void onJump(LivingEvent.LivingJumpEvent event) {
        // Actions weigh differently in Noise: right-click 4, jump 7, place 8, attack 10, taking
        // damage 12, breaking a block 14.
        if (event.getEntity() instanceof ServerPlayer player) Noise.add(player, 7);
    }

    @SubscribeEvent
    public static void onPlace(BlockEvent.EntityPlaceEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) Noise.add(player, 8);
    }

    @SubscribeEvent
    public static void onAttack(AttackEntityEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) Noise.add(player, 10);
    }

    @SubscribeEvent
    public static void onHurt(LivingDamageEvent.Post event) {
        if (event.getEntity() instanceof ServerPlayer player) Noise.add(player, 12);
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Later counts its own ticks only here, so delays given to Later.run are measured in
        // server ticks, not in player ticks.
        Later.tick();
        Encounters.tickAll();
        TempBlocks.tick();
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // RightClickBlock fires once per hand, so without this check one click would be counted
        // twice.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        TurnAround.noteClick(player, event.getPos());
        // a door opened too often becomes a thing behind it
        Habits.onRightClick(player, event.getPos());
        Noise.add(player, 4);
    }

    @SubscribeEvent
    public static void onBreakBlock(BlockEvent.BreakEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        Noise.add(player, 14);
        // breaking many blocks draws something to it
        Habits.onBreak(player, event.getPos());
    }

    @SubscribeEvent
    public static void onFished(ItemFishedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Habits.onFished returns true only when the fishing encounter actually started.
        if (Habits.onFished(player, event.getHookEntity())) {
            // the catch is replaced by the encounter
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onContainerOpen(PlayerContainerEvent.Open event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        TurnAround.onOpen(player, event.getContainer());
    }

    /** No fall damage while a pitfall encounter is running. */
    @SubscribeEvent
    public static void onFall(LivingFallEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Only a running Pitfall.Run encounter cancels the fall; other encounter types take normal
        // fall damage.
        if (Encounters.get(player) instanceof Pitfall.Run) {
            event.setCanceled(true);
        }
    }

    /** A player who logs out mid-encounter should not come back to it still running. */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            Encounters.endFor(player);
        }
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Encounters are ended and temporary blocks restored before the queues are cleared.
        // Later.clear drops pending jobs without running them.
        Encounters.endAll();
        TempBlocks.restoreAll();
        Later.clear();
        Bedside.clear();
        Pitfall.clear();
        TurnAround.clear();
        NightHunt.clear();
        CaveChase.clear();
        Ambience.clear();
        Habits.clear();
        Killers.clear();
        Stalker.clear();
        Noise.clear();
    }

    /**
     * Only static handlers, registered by class on the game bus.
     */
    private Events() {}
}
