package com.jalridex;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PositionMoveRotation;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.phys.Vec3;

/**
 * A running event. Each tick the event advances, may wait for a game result
 * from the client, and may change player state (eg view locked, held in place)
 * that is undone when it ends.
 *
 * <p>Entities an event spawns are registered here so they are removed when
 * the event ends, whether normally or cut short by logout, death or
 * dimension change.
 */
public abstract class Encounter {

    /**
     * Bound to the player and level it started in. Encounters ends it if the player changes level.
     */
    protected final ServerPlayer player;
    protected final ServerLevel level;
    /** Ticks since this encounter started; incremented by {@link #baseTick()}. */
    protected int age;

    /**
     * Everything spawned through spawn(). All of it is discarded when the event ends.
     */
    private final List<Entity> spawned = new ArrayList<>();
    private Vec3 holdAt;

    /** The client-side game currently open, or -1. */
    private int game = -1;
    /**
     * The age after which an unanswered game counts as failed.
     */
    private int gameDeadline;

    private boolean over;

    protected Encounter(ServerPlayer player) {
        this.player = player;
        this.level = player.serverLevel();
    }

    /** Event identifier, used for logging and cooldown tracking. */
    abstract String name();

    /** One tick of the event's behaviour. Not called once {@link #isOver()}. */
    protected abstract void tick();

    /** Called when the open game resolves. False on failure or time-out. */
    protected void gameResult(boolean success) {}

    /** Restore any player state this event changed. */
    protected void cleanup() {}

    /**
     * The order matters. Age moves first, then the pin, then the game time-out, then the event's
     * own tick. An event that ends inside gameResult therefore skips its tick on that same turn.
     */
    final void baseTick() {
        age++;
        if (holdAt != null) pin();
        // Once gameResult(false) is called, game is already -1, so a late client reply for the
        // same id gets ignored.
        if (game >= 0 && age > gameDeadline) {
            // The client never answered in time: treat as failure so the
            // event doesn't wait forever.
            game = -1;
            gameResult(false);
        }
        if (!over) tick();
    }

    /** The client's reply to the open game. Wrong or stale ids are ignored. */
    final void receive(int gameId, boolean success) {
        if (gameId != game) return;
        game = -1;
        gameResult(success);
    }

    /** End the event and undo its player state. Idempotent. */
    public final void end() {
        if (over) return;
        // Set before anything else, so any call back into end() from inside the code below returns
        // at once.
        over = true;
        Encounters.ended(this);
        // Sent only when a game is still open.
        if (game >= 0) Net.fx(player, FxPayload.GAME_CLOSE, "");
        Net.fx(player, FxPayload.LOCK, "-1|0"); // Always unlock the view.
        try {
            cleanup();
        } finally {
            // Spawned entities are removed even if cleanup fails.
            spawned.forEach(Entity::discard);
        }
    }

    final boolean isOver() { return over; }

    final boolean claims(Entity entity) {
        return spawned.contains(entity);
    }

    final ServerPlayer player() { return player; }
    final ServerLevel level() { return level; }

    protected <T extends Mob> T spawn(EntityType<T> type, double x, double y, double z, Consumer<T> setup) {
        T mob = type.create(level, EntitySpawnReason.EVENT);
        // When creation fails, the setup callback is never run and nothing is added to the world.
        if (mob == null) return null;
        float yaw = Spots.yawTowards(x, z, player.getX(), player.getZ());
        mob.moveTo(x, y, z, yaw, 0);
        mob.setYHeadRot(yaw);
        mob.setYBodyRot(yaw);
        setup.accept(mob);
        // Registered before it enters the world, so claims() already recognizes it when the world
        // sees it.
        spawned.add(mob);
        level.addFreshEntity(mob);
        return mob;
    }

    /** Spawn a learner without gravity, facing the player. */
    protected Learner spawnLearner(double x, double y, double z, int variant, int act) {
        return spawn(ModEntities.LEARNER.get(), x, y, z, l -> {
            l.setVariant(variant);
            l.setAct(act);
            l.setNoGravity(true);
            l.faceTowards(player);
        });
    }

    /** Open a game on the client and wait for its result; no answer in time counts as failure. */
    protected void openGame(int gameId, int ticks) {
        game = gameId;
        // Adds a grace period of 200 ticks (10 seconds) on top of the game's length. For example,
        // a 100-tick game opened at age 50 times out after age 350.
        gameDeadline = age + ticks + 200;
        Net.fx(player, FxPayload.GAME, gameId + "|" + ticks);
    }

    /** Keep the player pinned at a spot every tick until released. */
    protected void hold(Vec3 at) {
        holdAt = at;
        pin();
    }

    protected void release() {
        holdAt = null;
    }

    private void pin() {
        // Moves position and resets motion. Rotation is kept relative, so the player can still
        // look around.
        player.connection.teleport(new PositionMoveRotation(holdAt, Vec3.ZERO, 0, 0), Relative.ROTATION);
        player.setDeltaMovement(Vec3.ZERO);
        player.fallDistance = 0;
    }

    protected void teleportPlayer(double x, double y, double z) {
        player.connection.teleport(new PositionMoveRotation(new Vec3(x, y, z), Vec3.ZERO, 0, 0), Relative.ROTATION);
        player.fallDistance = 0;
    }

    /** Say one of a character's lines from where it stands now, after a delay, as a nearby sound. */
    protected void sayLater(int delayTicks, Learner it, Holder<SoundEvent> line) {
        if (it == null) return;
        // The position is captured now, so the line plays from where the character stood when this
        // was called, even if it has moved since.
        Vec3 mouth = it.position().add(0, it.faceHeight(), 0);
        Later.run(delayTicks, () -> {
            // Skipped if the player has left or died during the delay.
            if (player.hasDisconnected() || !player.isAlive()) return;
            ModSounds.near(player, mouth.x, mouth.y, mouth.z, line, 1.6f, 1.0f);
        });
    }

    /** Cutscene: lock the camera onto an entity. The view is unlocked again when the event ends. */
    protected void lockView(Entity target, int ticks) {
        Net.fx(player, FxPayload.LOCK, target.getId() + "|" + ticks);
    }
}
