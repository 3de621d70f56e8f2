package com.jalridex;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** Placement helpers: bearings, standable ground and line-of-sight checks. */
public final class Spots {

    /** A point {@code dist} blocks from {@code centre} along a yaw: 0° points
     *  south (+Z) and bearings run clockwise, as an entity's yaw does. */
    public static Vec3 fromYaw(Vec3 centre, float yaw, double dist) {
        // Yaw 90 gives -X, since sin is subtracted: a clockwise bearing from south.
        float rad = yaw * Mth.DEG_TO_RAD;
        return new Vec3(centre.x - Mth.sin(rad) * dist, centre.y, centre.z + Mth.cos(rad) * dist);
    }

    /** A point behind, beside, in front of an entity — {@code yawOffset}
     *  degrees off its own heading, {@code dist} away. */
    public static Vec3 around(Entity entity, float yawOffset, double dist) {
        return fromYaw(entity.position(), entity.getYRot() + yawOffset, dist);
    }

    /** The yaw that points from {@code (x, z)} at {@code (tx, tz)}. */
    public static float yawTowards(double x, double z, double tx, double tz) {
        // atan2 in degrees measures from +X; subtracting 90 turns it into the yaw convention
        // fromYaw uses.
        return (float) (Mth.atan2(tz - z, tx - x) * 57.2957763671875) - 90;
    }

    /** Could someone stand at {@code feet}: a sturdy top face under them and
     *  {@code height} blocks with no collision and no fluid from the feet up. */
    public static boolean canStand(Level level, BlockPos feet, int height) {
        BlockPos floor = feet.below();
        if (!level.getBlockState(floor).isFaceSturdy(level, floor, Direction.UP)) {
            return false;
        }
        for (int i = 0; i < height; i++) {
            BlockPos q = feet.above(i);
            BlockState s = level.getBlockState(q);
            // Fluids count as blocked too.
            if (!s.getCollisionShape(level, q).isEmpty() || !s.getFluidState().isEmpty()) return false;
        }
        return true;
    }

    /** The nearest standable feet within {@code range} blocks of {@code start},
     *  checking below before above at each distance. */
    public static BlockPos stand(Level level, BlockPos start, int range, int height) {
        // At each distance, below is tried first; distance 0 is tried once.
        for (int i = 0; i <= range; i++) {
            BlockPos down = start.below(i);
            if (canStand(level, down, height)) return down;
            if (i > 0) {
                BlockPos up = start.above(i);
                if (canStand(level, up, height)) return up;
            }
        }
        return null;
    }

    /** How many blocks from {@code from} upward have no collision shape,
     *  counting at most {@code max}. */
    public static int headroom(Level level, BlockPos from, int max) {
        int n = 0;
        while (n < max && level.getBlockState(from.above(n)).getCollisionShape(level, from.above(n)).isEmpty()) n++;
        return n;
    }

    /** A standable spot around the player: a random point in the
     *  (fromYaw, toYaw) sector relative to the player's facing,
     *  (minDist, maxDist) out, moved to ground within {@code yRange}
     *  blocks up or down. {@code ok} adds any further test. Null when
     *  none of the {@code attempts} succeeds. */
    public static BlockPos ring(ServerPlayer player, double minDist, double maxDist,
            float fromYaw, float toYaw, int height, int yRange, int attempts,
            Predicate<BlockPos> ok) {
        RandomSource r = player.getRandom();
        for (int i = 0; i < attempts; i++) {
            // Yaw range is relative to where the player faces, not absolute.
            float yaw = player.getYRot() + fromYaw + r.nextFloat() * (toYaw - fromYaw);
            double dist = minDist + r.nextDouble() * (maxDist - minDist);
            Vec3 v = fromYaw(player.position(), yaw, dist);
            BlockPos feet = stand(player.level(),
                    BlockPos.containing(v.x, player.getY() + 0.5, v.z), yRange, height);
            if (feet != null && ok.test(feet)) return feet;
        }
        return null;
    }

    /** Is {@code target} within {@code threshold} (a cosine) of where {@code
     *  player} is looking, with a clear line of sight. */
    public static boolean looking(Player player, LivingEntity target, double threshold) {
        Vec3 eye = player.getEyePosition();
        // Aims at 60% of the target's height, about its chest.
        Vec3 to = target.position().add(0, target.getBbHeight() * 0.6, 0).subtract(eye);
        // A creature standing inside the camera's own eye point is not
        // something you failed to see: it is seen.
        if (to.lengthSqr() < 1.0E-4) return true;
        // The dot of two unit vectors is the cosine of the angle between them; 0.75 is about 41
        // degrees.
        return player.getViewVector(1.0f).dot(to.normalize()) > threshold && player.hasLineOfSight(target);
    }

    private Spots() {
    }
}
