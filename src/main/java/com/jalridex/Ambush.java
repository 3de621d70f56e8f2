package com.jalridex;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * An ambush: the learner appears at a spot, optionally rising or waiting
 * until the player looks at it, then jumps right up to the player and opens
 * a game. Cobwebs may be placed around the player afterwards.
 *
 * {@code waitForLook} delays the scare until the player looks at the
 * learner (or a timeout passes).
 */
final class Ambush extends Encounter {

    /** How long placed cobwebs last, in ticks. */
    private static final int WEB_TICKS = 12000;

    private final String name;
    private final Vec3 spot;
    private boolean waitForLook;
    private int delay = 2;        // ticks from spawn to the scare
    private double rise = 0.0;    // blocks per tick rising out of the ground
    private int game = ResultPayload.QTE; // game id after the scare
    private int gameTicks = 150;
    private List<BlockPos> webs = List.of();

    private Learner it;
    private int scareAt = -1;     // tick the scare fired
    private int wonAt = -1;       // tick the player won the game

    Ambush(ServerPlayer player, String name, Vec3 spot) {
        super(player);
        this.name = name;
        this.spot = spot;
    }

    Ambush waitForLook() {
        this.waitForLook = true;
        return this;
    }

    Ambush delay(int ticks, double risePerTick) {
        this.delay = ticks;
        this.rise = risePerTick;
        return this;
    }

    Ambush game(int gameId, int ticks) {
        this.game = gameId;
        this.gameTicks = ticks;
        return this;
    }

    Ambush webs(List<BlockPos> positions) {
        this.webs = positions;
        return this;
    }

    /** A standing spot just behind the player, or null if there is none. */
    static Vec3 behind(ServerPlayer player) {
        // Distances are tried in this order and the first standable one wins; the returned y is
        // that of the feet block.
        for (double dist : new double[]{1.7, 2.4, 1.2}) {
            Vec3 v = Spots.around(player, 180f, dist);
            BlockPos feet = Spots.stand(player.level(),
                    BlockPos.containing(v.x, player.getY() + 0.5, v.z), 1, 2);
            if (feet != null) return new Vec3(v.x, feet.getY(), v.z);
        }
        return null;
    }

    @Override
    String name() {
        return name;
    }

    @Override
    protected void tick() {
        if (age == 1) {
            // Less than 3 blocks of headroom at the spot makes it crouch.
            boolean crouch = Spots.headroom(level, BlockPos.containing(spot.x, spot.y + 0.5, spot.z), 3) < 3;
            it = spawnLearner(spot.x, spot.y, spot.z, Learner.PALE, crouch ? Learner.CROUCH : Learner.IDLE);
            // Without a learner nothing else can run, so the encounter ends at once.
            if (it == null) {
                end();
                return;
            }
            if (!level.getFluidState(BlockPos.containing(spot.x, spot.y + 0.5, spot.z)).isEmpty()) {
                level.sendParticles(ParticleTypes.SPLASH, spot.x, spot.y + 2.0, spot.z,
                        40, 0.5, 0.3, 0.5, 0.2);
                level.playSound(null, spot.x, spot.y + 2.0, spot.z,
                        SoundEvents.GENERIC_SPLASH, SoundSource.HOSTILE, 1.2f, 0.6f);
            }
            // With waitForLook the view is only locked at the scare.
            if (!waitForLook) lockView(it, 1000);
            // The swell only plays when the wait is at least 20 ticks.
            if (delay >= 20) ModSounds.to(player, ModSounds.SWELL, 0.9f, 1.0f);
            return;
        }

        if (it.isRemoved()) {
            end();
            return;
        }

        if (scareAt < 0) {
            if (waitForLook) {
                // Wait until the player looks at it, or until the timeout.
                if (age == 30) ModSounds.near(player, it.getX(), it.getY() + it.faceHeight(), it.getZ(), ModSounds.BREATH, 0.5f, 0.85f);
                // The breath plays once at age 30; past age 100 the scare fires even without a
                // look.
                if (Spots.looking(player, it, 0.6) || age > 100) scare();
            } else {
                // Rising applies every tick until the scare, which then moves it to the player's
                // height anyway.
                if (rise > 0) it.moveTo(it.getX(), it.getY() + rise, it.getZ(), it.getYRot(), 0);
                if (age > delay) scare();
            }
            return;
        }

        // The game opens 16 ticks after the scare.
        if (age == scareAt + 16) openGame(game, gameTicks);

        // After a win, vanish a moment later.
        if (wonAt > 0 && age == wonAt + 12) {
            it.vanish();
            end();
        }
    }

    /** Moves the learner right up to the player, holds the player and plays the scare. */
    private void scare() {
        scareAt = age;
        Vec3 dir = new Vec3(it.getX() - player.getX(), 0, it.getZ() - player.getZ());
        // If the learner stands on the player's column the direction would be zero, so a one-block
        // offset behind the player is used instead.
        if (dir.lengthSqr() < 1e-4) dir = Spots.around(player, 180f, 1.0).subtract(player.position());
        else dir = dir.normalize();
        // Puts it 0.9 blocks from the player, on the player's level.
        it.moveTo(player.getX() + dir.x * 0.9, player.getY(), player.getZ() + dir.z * 0.9, it.getYRot(), 0);
        it.setAct(Learner.SCREAM);
        hold(player.position());
        lockView(it, 1000);
        ModSounds.near(player, it.getX(), it.getY() + it.faceHeight(), it.getZ(), ModSounds.SCREAM, 1.3f, 1.0f);
        ModSounds.to(player, ModSounds.STING, 1.0f, 1.0f);
        Net.fx(player, FxPayload.FLASH, "3");
    }

    @Override
    protected void gameResult(boolean success) {
        // Webs and the voice come on both outcomes, before the branch.
        placeWebs();
        sayLater(14, it, ModSounds.VOICE_HABIT);
        if (success) {
            it.setAct(Learner.IDLE);
            release();
            ModSounds.near(player, it.getX(), it.getY() + 2.0, it.getZ(), ModSounds.WHISPER, 0.6f, 0.7f);
            // Age here is past scareAt + 16, so wonAt is above zero and the vanish check in tick
            // sees it.
            wonAt = age;
        } else {
            ModDamage.lose(player, ModDamage.TORN);
            ModSounds.near(player, it.getX(), it.getY() + it.faceHeight(), it.getZ(), ModSounds.CRUNCH, 1.2f, 1.0f);
            it.vanish();
            end();
        }
    }

    /** Places temporary cobwebs at the free positions outside the player's body. */
    private void placeWebs() {
        AABB body = player.getBoundingBox();
        for (BlockPos pos : webs) {
            // Only air blocks clear of the player's bounding box get a web.
            if (!level.getBlockState(pos).isAir() || body.intersects(new AABB(pos))) continue;
            // 12000 ticks is ten minutes.
            TempBlocks.place(level, pos, Blocks.COBWEB.defaultBlockState(), WEB_TICKS);
        }
    }
}
