/*
 * Tests the cave chase and the stalker on a live server and client. Helpers dig a dark room, place
 * dripstone, filter sound packets, find entities and aim the player's view by yaw and pitch. The
 * cave tests check where the Crawler appears, its bite and cooldown, the lunge the client draws,
 * falling stalactites and when it leaves. The stalker tests check where the Learner shows, how
 * watching and then looking away move it from stage to stage, and the scream at the end. Config
 * changes are undone in finally blocks.
 */
package com.jalridex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalridex.client.CrawlerRenderState;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.PointedDripstoneBlock;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** E4 cave chase and E13 stalker, each by its trigger and by the play the code watches for. */
class CaveStalkerTest extends GameTest {

    /**
     * Fills the box, both corners included, with the block's default state.
     */
    void fill(ServerLevel in, int x0, int y0, int z0, int x1, int y1, int z1, net.minecraft.world.level.block.Block block) {
        for (int x = x0; x <= x1; x++) for (int y = y0; y <= y1; y++) for (int z = z0; z <= z1; z++)
            in.setBlock(new BlockPos(x, y, z), block.defaultBlockState(), 3);
    }

    /** A dark room dug in the stone: floor y 40, roof y 46; the player stands in its middle. */
    void cave() {
        // Clears 57 by 57 blocks from y 40 to 45, so the stone at y 39 and y 46 is left as floor
        // and roof.
        fill(level, -28, 40, -28, 28, 45, 28, Blocks.AIR);
        player.teleportTo(0.5, 40, 0.5);
    }

    void drip(int x, int y, int z, Direction tip) {
        level.setBlock(new BlockPos(x, y, z), Blocks.POINTED_DRIPSTONE.defaultBlockState()
                .setValue(PointedDripstoneBlock.TIP_DIRECTION, tip), 3);
    }

    /**
     * Every sound packet sent so far with exactly that id, in the order sent.
     */
    List<ClientboundSoundPacket> sounds(String name) {
        return player.connection.sent.stream().filter(p -> p instanceof ClientboundSoundPacket s
                && s.sound().value().location().toString().equals(name)).map(p -> (ClientboundSoundPacket) p).toList();
    }

    <T extends Entity> T find(Class<T> type) {
        // Looks within 90 blocks of the player's box, far enough for the distances these tests
        // use.
        return level.getEntitiesOfClass(type, player.getBoundingBox().inflate(90), e -> true).stream().findFirst().orElse(null);
    }

    /** Degrees between where the player looks (flat) and the entity. */
    double bearing(Entity e) {
        // Height is dropped from both vectors, so straight ahead gives 0 and straight behind gives
        // 180; an entity due east of a player facing +Z gives 90.
        Vec3 to = e.position().subtract(player.position()).multiply(1, 0, 1).normalize();
        return Math.toDegrees(Math.acos(player.getViewVector(1).multiply(1, 0, 1).normalize().dot(to)));
    }

    void lookAt(Entity e, boolean away) {
        Vec3 to = e.position().add(0, e.getBbHeight() * 0.6, 0).subtract(player.getEyePosition());
        // atan2 gives the angle from +X, and subtracting 90 turns it into yaw, where 0 faces +Z;
        // looking away adds 180, and the pitch aims at 60% of the entity's height, or level when
        // looking away.
        player.setYRot((float) Math.toDegrees(Math.atan2(to.z, to.x)) - 90f + (away ? 180 : 0));
        player.setXRot(away ? 0 : (float) -Math.toDegrees(Math.atan2(to.y, to.horizontalDistance())));
    }

    boolean lunging(Crawler c) {
        Entity seen = game.client().level.getEntity(c.getId()); // the client's copy, as its renderer draws it
        // Reads the lunge flag from the state the renderer builds for that copy.
        return ((CrawlerRenderState) game.client().getEntityRenderDispatcher().renderEntity(seen, 0)).lunging;
    }

    @Test
    void caveTriggerSendsACrawlerFromBehindThatBites() {
        cave();
        // With the floor behind and to the left lit, the crawler has to appear in the dark,
        // between 15.2 and 26.8 blocks off and more than 105 degrees from the view.
        fill(level, -28, 39, -28, 2, 39, -3, Blocks.GLOWSTONE); // behind and to the left is lit
        game.command("/jalridex trigger cave");
        ticks(1);
        assertTrue(chat().contains("Run."), chat());
        Crawler c = find(Crawler.class);
        double d = c.position().subtract(player.position()).horizontalDistance();
        assertTrue(d > 15.2 && d < 26.8 && bearing(c) > 105, d + " " + bearing(c));
        assertTrue(level.getBrightness(LightLayer.BLOCK, c.blockPosition()) < 8, "in the dark");
        assertEquals(1, sounds("jalridex:screech").size());
        // Waits up to 200 ticks for the bite, which takes 8 health as TORN while fx(3) carries the
        // crawler's id with 25.
        for (int t = 0; t < 200 && player.getHealth() == 20; t++) ticks(1);
        assertEquals(12, player.getHealth());
        assertTrue(player.getLastDamageSource().is(ModDamage.TORN));
        assertTrue(lunging(c), "the client shows the lunge");
        assertTrue(fx(3).contains(c.getId() + "|25"), fx(3).toString());
        // Twenty ticks later it is over 3 blocks off, and stone dust has been sent above y 45, at
        // the roof.
        ticks(20);
        assertTrue(c.distanceTo(player) > 3, "it backs off");
        assertTrue(player.connection.sent.stream().anyMatch(p -> p instanceof ClientboundLevelParticlesPacket l
                && l.particle() instanceof BlockParticleOption b && b.state().is(Blocks.STONE) && l.y() > 45), "dust from the roof");
    }

    @Test
    void onlyACaveRollsForAChase() {
        // Chance 1.0 with a 5-second interval, 100 ticks: under the open shaft, in a room at y 56
        // and in the nether nothing starts, and back in the dark room the chase starts on the
        // 100th tick.
        Config.CAVE_CHANCE.set(1.0);
        Config.CAVE_INTERVAL_SECONDS.set(5);
        try {
            cave();
            // The shaft runs from the roof up to y 63, so the sky is open above the player.
            fill(level, 0, 46, 0, 0, 63, 0, Blocks.AIR); // a shaft open to the sky
            ticks(150);
            assertNull(Encounters.get(player), "under open sky");
            fill(level, 0, 56, 40, 2, 57, 42, Blocks.AIR);
            player.teleportTo(1.5, 56, 41.5);
            ticks(150);
            assertNull(Encounters.get(player), "not below y 56");
            ServerLevel nether = server.getLevel(Level.NETHER);
            fill(nether, -1, 40, -1, 1, 41, 1, Blocks.AIR);
            player.teleportTo(nether, 0.5, 40, 0.5, 0, 0);
            ticks(150);
            assertNull(Encounters.get(player), "not in the overworld");
            player.teleportTo(level, 5.5, 40, 0.5, 0, 0);
            ticks(99);
            assertNull(Encounters.get(player));
            ticks(1);
            assertTrue(Encounters.get(player) instanceof CaveChase.Run);
        } finally {
            Config.CAVE_CHANCE.set(Config.CAVE_CHANCE.getDefault());
            Config.CAVE_INTERVAL_SECONDS.set(Config.CAVE_INTERVAL_SECONDS.getDefault());
        }
    }

    @Test
    void afterABiteItCannotBiteAgainForFortyTicks() {
        cave();
        game.command("/jalridex trigger cave");
        ticks(1);
        Crawler c = find(Crawler.class);
        for (int t = 0; t < 200 && player.getHealth() == 20; t++) ticks(1);
        // Kept on top of the crawler for 39 ticks, the player is not bitten again; the lunge still
        // shows at tick 11 and is gone at 12, and at tick 40 the second bite takes health down to
        // 4.
        for (int t = 1; t < 40; t++) { // the player keeps right on top of it
            player.teleportTo(c.getX(), c.getY(), c.getZ());
            ticks(1);
            assertEquals(12, player.getHealth(), "bitten again " + t + " ticks after");
            if (t == 11 || t == 12) assertEquals(t == 11, lunging(c), "the lunge lasts 12 ticks");
        }
        player.teleportTo(c.getX(), c.getY(), c.getZ());
        ticks(1);
        assertEquals(4, player.getHealth());
    }

    @Test
    void outOfReachStalactitesFallOnYouAndItLeavesAtTheTimeLimit() {
        cave();
        // Standing on the pillar at y 42, the player is right under the dripstones at (0, 44) and
        // (0, 45); the upward one and the one 9 blocks out must stay put.
        fill(level, 0, 40, 0, 0, 41, 0, Blocks.STONE); // a pillar it can't climb
        player.teleportTo(0.5, 42, 0.5);
        drip(0, 45, 0, Direction.DOWN);
        drip(0, 44, 0, Direction.DOWN);
        drip(3, 45, 2, Direction.DOWN);
        drip(3, 44, 2, Direction.DOWN);
        drip(-3, 45, -2, Direction.UP);
        drip(9, 45, 0, Direction.DOWN); // beyond the scan
        game.command("/jalridex trigger cave");
        // After 400 ticks the crawler is still there, ten rumbles have played, a falling
        // stalactite has hurt the player, and the tip at (3, 44, 2) has come down to y 40; one
        // tick more and it is gone with a screech at pitch 0.7.
        ticks(400);
        Crawler c = find(Crawler.class);
        assertNotNull(c);
        assertEquals(10, sounds("jalridex:rumble").size());
        assertTrue(player.getHealth() < 20 && player.getLastDamageSource().is(DamageTypes.FALLING_STALACTITE));
        for (BlockPos p : List.of(new BlockPos(0, 44, 0), new BlockPos(0, 45, 0), new BlockPos(3, 44, 2)))
            assertTrue(level.getBlockState(p).isAir(), "fell: " + p);
        assertTrue(level.getBlockState(new BlockPos(3, 40, 2)).is(Blocks.POINTED_DRIPSTONE), "landed");
        assertTrue(level.getBlockState(new BlockPos(-3, 45, -2)).is(Blocks.POINTED_DRIPSTONE));
        assertTrue(level.getBlockState(new BlockPos(9, 45, 0)).is(Blocks.POINTED_DRIPSTONE));
        ticks(1);
        assertTrue(c.isRemoved() && !Encounters.busy(player));
        assertTrue(sounds("jalridex:screech").stream().anyMatch(s -> s.pitch() == 0.7f), "screeches as it goes");

        game.command("/jalridex trigger cave");
        ticks(2);
        c = find(Crawler.class);
        // The player is at y 64, about 24 above the crawler on the floor, so z 55 gives roughly
        // sqrt(55² + 24²) ≈ 60 and z 62 gives about 66.5.
        player.teleportTo(c.getX(), 64, c.getZ() + 55); // 60 blocks off: it keeps coming
        ticks(1);
        assertFalse(c.isRemoved());
        player.teleportTo(c.getX(), 64, c.getZ() + 62); // beyond 64: it leaves
        ticks(1);
        assertTrue(c.isRemoved() && !Encounters.busy(player));
    }

    @Test
    void stalkerTriggerShowsItFarOffToOneSideUntilWatchedAndLookedAway() {
        game.command("/jalridex trigger stalker");
        ticks(1);
        assertTrue(chat().contains("Something is watching you."), chat());
        Learner it = find(Learner.class);
        // It shows 35 to 45 blocks away in line of sight and 23 to 67 degrees off the view; 30
        // ticks of looking at it leave it there, and turning away the next tick removes it.
        assertTrue(it.distanceTo(player) > 35 && it.distanceTo(player) < 45 && player.hasLineOfSight(it));
        assertTrue(bearing(it) > 23 && bearing(it) < 67, "off to one side: " + bearing(it));
        for (int t = 0; t < 30; t++) {
            lookAt(it, false);
            ticks(1);
        }
        assertFalse(it.isRemoved());
        lookAt(it, true);
        ticks(1);
        assertTrue(it.isRemoved());
    }

    @Test
    void stalkerStagesMoveOnOnlyWhenWatchedThenLookedAway() {
        Config.STALKER_CHANCE.set(1.0);
        // Chance 1.0 with a 10-second interval: nothing at tick 199, a learner at tick 200.
        Config.STALKER_INTERVAL_SECONDS.set(10);
        try {
            ticks(199);
            assertFalse(Encounters.busy(player));
            ticks(1);
            Learner it = find(Learner.class);
            lookAt(it, true);
            ticks(100);
            // Watched ticks add up across the break: 29, then a look away, then one more makes 30,
            // and the look away after that removes it.
            for (int t = 0; t < 29; t++) {
                lookAt(it, false);
                ticks(1);
            }
            lookAt(it, true);
            ticks(10);
            assertFalse(it.isRemoved(), "not watched 30 ticks yet");
            lookAt(it, false);
            ticks(1);
            lookAt(it, true);
            ticks(1);
            assertTrue(it.isRemoved());
            int wait = 0;
            while (find(Learner.class) == null && wait < 300) {
                ticks(1);
                wait++;
            }
            // The next stage comes 100 to 219 ticks later, 26.3 to 33.7 away and behind, and
            // unwatched it stays 500 ticks, leaving on the 501st.
            assertTrue(wait >= 100 && wait <= 219, "next stage after " + wait);
            it = find(Learner.class);
            assertTrue(it.distanceTo(player) > 26.3 && it.distanceTo(player) < 33.7 && bearing(it) > 98, "behind");
            ticks(500); // never looked at
            assertFalse(it.isRemoved());
            ticks(1);
            assertTrue(it.isRemoved(), "500 ticks on view and it goes anyway");
        } finally {
            Config.STALKER_CHANCE.set(Config.STALKER_CHANCE.getDefault());
            Config.STALKER_INTERVAL_SECONDS.set(Config.STALKER_INTERVAL_SECONDS.getDefault());
        }
    }

    @Test
    void approachedItVanishesAndAfterTheLastStageItScreamsRightBehind() {
        game.command("/jalridex trigger stalker");
        Learner it = null;
        // Whenever a stage shows more than 5 blocks off, the player is put 11 blocks from it on
        // their own side and turned away, which removes it; the loop ends once one shows within 5.
        for (int t = 0; t < 2000 && (it == null || it.distanceTo(player) > 5); t++) {
            ticks(1);
            it = find(Learner.class);
            if (it != null && it.distanceTo(player) > 5) {
                Vec3 away = player.position().subtract(it.position()).multiply(1, 0, 1).normalize();
                player.teleportTo(it.getX() + away.x * 11, player.getY(), it.getZ() + away.z * 11);
                lookAt(it, true);
                ticks(1);
                assertTrue(it.isRemoved(), "walked up to it");
            }
        }
        // Four croaks at volume 1.2 came with the stages, and the last stage stands under 2.6
        // blocks behind with one breath sound.
        assertEquals(4, sounds("jalridex:croak").stream().filter(s -> s.volume() == 1.2f).count());
        assertTrue(it.distanceTo(player) < 2.6 && bearing(it) > 150, "right behind");
        assertEquals(1, sounds("jalridex:breath").size());
        // Left unwatched, it screams on the 201st tick with one sting, fx(8) of 2 and fx(3) of its
        // id with 12; eight ticks on the view faces it, and a tick after that it is gone.
        ticks(200); // not looked at
        assertTrue(sounds("jalridex:scream").isEmpty());
        ticks(1);
        assertEquals(1, sounds("jalridex:scream").size());
        assertEquals(1, sounds("jalridex:sting").size());
        assertEquals(List.of("2"), fx(8));
        assertTrue(fx(3).contains(it.getId() + "|12"));
        ticks(8);
        assertTrue(bearing(it) < 10 && Spots.looking(player, it, 0.8), "the view is turned onto it: " + bearing(it) + " " + player.getXRot());
        ticks(1);
        assertFalse(Encounters.busy(player));
        assertTrue(it.isRemoved());
    }

    @Test
    void stalkerWithNowhereInSightGivesUpAfterTheEleventhTry() {
        // A 3x3 pocket two blocks high, closed in by stone, leaves no spot in sight: no learner
        // shows, and the encounter ends on tick 401.
        fill(level, -1, 40, -1, 1, 41, 1, Blocks.AIR);
        player.teleportTo(0.5, 40, 0.5);
        game.command("/jalridex trigger stalker");
        ticks(400);
        assertTrue(Encounters.busy(player));
        assertNull(find(Learner.class));
        ticks(1);
        assertFalse(Encounters.busy(player));
    }
}
