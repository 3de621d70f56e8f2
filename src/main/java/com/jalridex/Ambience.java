package com.jalridex;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.phys.Vec3;

/**
 * Random ambient sounds played around eligible players while no encounter
 * is running: approaching footsteps, knocks, whispers, breathing, distant
 * cries and other cues. Nothing is placed in the world.
 */
public final class Ambience {

    /** Per-player tick of the next cue. */
    private static final Map<UUID, Long> NEXT = new HashMap<>();

    static void clear() {
        NEXT.clear();
    }

    static void tick(ServerPlayer player, long now) {
        // While disabled, ineligible or busy the stored tick is kept, so a cue that fell due
        // meanwhile fires on the first tick it is allowed again.
        if (!Config.AMBIENT_SOUNDS.getAsBoolean() || !Encounters.eligible(player) || Encounters.busy(player)) return;
        // A player seen for the first time is only scheduled, not played to, so the first cue
        // comes a full gap later.
        long next = NEXT.computeIfAbsent(player.getUUID(), id -> now + gap(player));
        if (now < next) return;
        // Rescheduled before picking the cue, so every branch waits one fresh gap.
        NEXT.put(player.getUUID(), now + gap(player));

        // Bands out of 100: footsteps 40, croak 7, crack 3, breathing 12, knocks 12, whisper 6,
        // voice 6, cry 9, scratch 5.
        int roll = player.getRandom().nextInt(100);
        if (roll < 40) {
            // Footsteps approaching from roughly behind the player.
            footsteps(player);
        } else if (roll < 47) {
            // A croak somewhere behind, off at an angle.
            Vec3 at = Spots.around(player, 180f + (player.getRandom().nextFloat() - 0.5f) * 120f, 14.0);
            ModSounds.near(player, at.x, player.getEyeY(), at.z, ModSounds.CROAK, 0.7f, 0.9f);
        } else if (roll < 50) {
            // A crack close by, behind and to one side.
            Vec3 at = Spots.around(player, player.getRandom().nextBoolean() ? 120f : -120f, 3.0);
            ModSounds.near(player, at.x, player.getEyeY(), at.z, ModSounds.CRACK, 0.6f, 0.9f);
        } else if (roll < 62) {
            // Breathing, only in the dark.
            if (!NightHunt.inLight(player)) {
                Vec3 at = Spots.around(player, 180f, 1.5);
                ModSounds.near(player, at.x, player.getEyeY(), at.z, ModSounds.BREATH, 0.35f, 0.9f);
            } else {
                footsteps(player); // in light: footsteps instead
            }
        } else if (roll < 74) {
            // Three knocks from a random direction.
            Vec3 at = Spots.around(player, (player.getRandom().nextFloat() - 0.5f) * 300f, 5.0);
            // The spot is picked once, so all three knocks come from the same place, 9 ticks
            // apart.
            for (int i = 0; i < 3; i++)
                Later.run(1 + i * 9, () -> ModSounds.near(player, at.x, player.getEyeY(), at.z, ModSounds.KNOCK, 0.7f, 0.9f));
        } else if (roll < 80) {
            // A whisper beside the ear.
            Vec3 at = Spots.around(player, player.getRandom().nextBoolean() ? 90f : -90f, 1.2);
            ModSounds.near(player, at.x, player.getEyeY(), at.z, ModSounds.WHISPER, 0.3f, 1.0f);
        } else if (roll < 86) {
            // A voice from somewhere behind.
            Vec3 at = Spots.around(player, 180f + (player.getRandom().nextFloat() - 0.5f) * 90f, 6.0);
            ModSounds.near(player, at.x, player.getEyeY(), at.z, ModSounds.VOICE_ANY, 0.6f, 1.0f);
        } else if (roll < 95) {
            // A loud cry from far off in any direction.
            Vec3 at = Spots.around(player, player.getRandom().nextFloat() * 360f, 40.0);
            ModSounds.near(player, at.x, player.getEyeY() + 4.0, at.z, ModSounds.CRY, 3.0f,
                    0.8f + player.getRandom().nextFloat() * 0.2f);
        } else {
            // Scratching beneath the player.
            ModSounds.near(player, player.getX(), player.getY() - 3.0, player.getZ(), ModSounds.SCRATCH, 0.6f, 0.9f);
        }
    }

    /** Ticks until the next cue: roughly 90-270 seconds. */
    private static long gap(ServerPlayer player) {
        return 1800L + player.getRandom().nextInt(3600);
    }

    private static void footsteps(ServerPlayer player) {
        // Yaw and start position are fixed now, so every step walks the same line toward where the
        // player stood, even if the player moves.
        float yaw = player.getYRot() + 180f + (player.getRandom().nextFloat() - 0.5f) * 50f;
        Vec3 from = player.position();
        int steps = 4 + player.getRandom().nextInt(4);
        for (int i = 0; i < steps; i++) {
            // With 4 steps the distances are 12, 10.25, 8.5 and 6.75; the last step always stays
            // more than 5 blocks away.
            double dist = 12.0 - i * (7.0 / steps); // walking up
            // Step i lands between ticks 1+9i and 3+9i, so the jitter never reorders steps.
            int delay = 1 + i * 9 + player.getRandom().nextInt(3);
            Later.run(delay, () -> step(player, Spots.fromYaw(from, yaw, dist)));
        }
    }

    private static void step(ServerPlayer player, Vec3 at) {
        // Steps run later; the player may have left or died since.
        if (player.hasDisconnected() || !player.isAlive()) return;
        BlockPos feet = Spots.stand(player.level(), BlockPos.containing(at.x, player.getY() + 0.5, at.z), 4, 1);
        // With no standing spot, the block under the player decides the step sound.
        BlockPos ground = feet != null ? feet.below() : player.blockPosition().below();
        SoundType type = player.level().getBlockState(ground).getSoundType();
        ModSounds.near(player, at.x, ground.getY() + 1, at.z,
                BuiltInRegistries.SOUND_EVENT.wrapAsHolder(type.getStepSound()),
                type.getVolume() * 0.35f, type.getPitch() * 0.85f);
    }

    private Ambience() {
    }
}
