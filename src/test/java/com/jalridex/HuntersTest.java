/*
 * Plays each encounter through the running game by issuing /jalridex commands, ticking the world
 * and moving or hurting the player. The outcome is judged from the sound packets and fx payloads
 * sent to the player, the Learner found in the world, the Noise meter and the Encounters state.
 * The it, heard, last, hud, sprint, status, pillar and burst helpers read or drive that state.
 * Sound counts are cumulative from the start of each fresh game, so assertions compare totals.
 * Tests that change a Config value restore its default in a finally block, so later tests run on
 * the default.
 */
package com.jalridex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** E3 hunt, E10 blood, E11 storm, E12 home, played through the host as the player would. */
class HuntersTest extends GameTest {
    /**
     * A box 600 blocks across from y -64 to 300, large enough to find any creature an encounter
     * spawns near the player.
     */
    static final AABB ALL = new AABB(-300, -64, -300, 300, 300, 300);

    /**
     * The first Learner in the box, or null when none exists.
     */
    Learner it() {
        return level.getEntitiesOfClass(Learner.class, ALL, e -> true).stream().findFirst().orElse(null);
    }

    /**
     * Counts every sound packet sent so far whose path matches, so a test can wait for the count
     * to rise.
     */
    long heard(String sound) {
        return player.connection.sent.stream().filter(p -> p instanceof ClientboundSoundPacket s
                && s.sound().value().location().getPath().equals(sound)).count();
    }

    /**
     * The data of the newest fx payload of a kind, or null if none was sent.
     */
    String last(List<String> fx) {
        return fx.isEmpty() ? null : fx.get(fx.size() - 1);
    }

    String hud() {
        return game.client().renderFrame(0).allText();
    }

    /**
     * Each tick sets sprinting and a southward speed of 0.28 while keeping the vertical speed,
     * then sprinting is cleared at the end.
     */
    void sprint(int n) {
        for (int i = 0; i < n; i++) {
            player.setSprinting(true);
            player.setDeltaMovement(0, player.getDeltaMovement().y, 0.28);
            game.tick();
        }
        player.setSprinting(false);
    }

    /**
     * Returns chat from the last status reply onward, so earlier replies are skipped; if no reply
     * exists, lastIndexOf gives -1 and substring throws.
     */
    String status() {
        game.command("/jalridex status");
        String chat = chat();
        return chat.substring(chat.lastIndexOf("away from your bed"));
    }

    /**
     * Stacks obsidian from y 64 up to top, inclusive.
     */
    void pillar(int x, int z, int top) {
        for (int y = 64; y <= top; y++) level.setBlock(new BlockPos(x, y, z), Blocks.OBSIDIAN.defaultBlockState(), 3);
    }

    /**
     * Expects fog and broadcast to have been switched off by "0", then allows 60 ticks for the
     * client to fade before checking the HUD.
     */
    void assertEffectsOff() {
        assertEquals("0", last(fx(0)));
        assertEquals("0", last(fx(10)));
        ticks(60);
        String hud = hud();
        assertFalse(game.client().isFogOverridden());
        assertFalse(hud.contains("EMERGENCY ALERT") || hud.contains("BLOCKS AWAY") || hud.contains("NOISE"), hud);
    }

    @Test
    void huntHearsASprintAndTakesTheHead() {
        // Sets night with rain and thunder on, so the hunt's morning clear of the weather can be
        // seen.
        level.setDayTime(18000);
        level.setWeatherParameters(0, 9000, true, true);
        game.command("/jalridex trigger hunt");
        ticks(1);
        Learner it = it();
        // The learner spawns 33.5 to 42.5 blocks away and more than 15 blocks north, behind a
        // player facing south.
        assertTrue(it.distanceTo(player) >= 33.5 && it.distanceTo(player) <= 42.5 && it.getZ() < -15, "behind: " + it);
        assertEquals(List.of("1"), fx(0));
        assertEquals(List.of("fog"), fx(10));
        ticks(150);
        assertEquals(1, heard("broadcast_fog"));
        // Over 151 ticks, between 29 and 31 distance updates are sent.
        assertTrue(fx(1).size() >= 29 && fx(1).size() <= 31, fx(1).toString());
        String hud = hud();
        assertTrue(game.client().isFogOverridden() && hud.contains("EMERGENCY ALERT") && hud.contains("BLOCKS AWAY")
                && hud.contains("NOISE"), hud);

        int sprinted = 0;
        // Sprinting must be heard between the 66th and 72nd tick; the cap of 100 stops the loop if
        // it never is.
        while (heard("shriek") == 0 && sprinted < 100) {
            sprint(1);
            sprinted++;
        }
        assertTrue(sprinted >= 66 && sprinted <= 72, "heard after " + sprinted);
        // 99 is a sentinel; the distance is taken before each tick, so it holds the gap from which
        // the learner grabbed.
        float before = 99;
        for (int i = 0; i < 300 && it.getAct() != Learner.HOLD; i++) {
            before = it.distanceTo(player);
            game.tick();
        }
        assertTrue(before >= 1.8F && before < 2.3F, "grabbed from " + before);
        assertTrue(player.getY() > 64.5, "lifted");
        // The held player survives 29 more ticks and dies on the 30th.
        ticks(29);
        assertTrue(player.isAlive());
        ticks(1);
        assertFalse(player.isAlive());
        assertTrue(player.getLastDamageSource().is(ModDamage.DECAPITATED));
        ItemEntity head = level.getEntitiesOfClass(ItemEntity.class, ALL, e -> e.getItem().is(Items.PLAYER_HEAD)).get(0);
        assertEquals(player.getGameProfile(), head.getItem().get(DataComponents.PROFILE).gameProfile());
        // The kill skips to the next morning at 24000 and clears the weather.
        assertEquals(24000, level.getDayTime());
        assertFalse(level.isRaining() || level.isThundering());
        // One more tick sends -1 to hide the distance meter.
        ticks(1);
        assertEquals("-1", last(fx(1)));
        assertEffectsOff();
    }

    @Test
    void darkCountAndWhatCountsAsLightThenDaybreak() {
        level.setDayTime(18000);
        // The darkness wait in ticks, at 20 ticks a second.
        int dark = Config.DARK_SECONDS.getAsInt() * 20;
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.TORCH));
        // The held torch and then block light 7 both count as light, so neither wait starts a
        // hunt.
        ticks(dark + 20);
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        level.setBlock(new BlockPos(8, 64, 0), Blocks.GLOWSTONE.defaultBlockState(), 3); // block light 7 at the feet
        ticks(dark + 20);
        assertFalse(Encounters.busy(player));
        level.setBlock(new BlockPos(8, 64, 0), Blocks.AIR.defaultBlockState(), 3);
        level.setBlock(new BlockPos(9, 64, 0), Blocks.GLOWSTONE.defaultBlockState(), 3); // 6: dark
        // At light 6 the hunt begins on the dark-th tick, not one before.
        ticks(dark - 1);
        assertFalse(Encounters.busy(player));
        ticks(1);
        assertEquals("night hunt", Encounters.get(player).name());
        ticks(5);
        Learner it = it();
        // Jumping to 23000 brings daybreak, which removes the learner within a tick and plays one
        // cry.
        level.setDayTime(23000);
        ticks(1);
        assertTrue(it.isRemoved());
        assertEquals(1, heard("cry"), "cry at daybreak");
        assertEffectsOff();
    }

    @Test
    void forcedHuntOutlastsDaybreakButNotProwlingOrATorch() {
        level.setDayTime(22900);
        game.command("/jalridex trigger hunt");
        // A forced hunt started at 22900 is still present after 1799 ticks and gone after 1801,
        // regardless of daybreak.
        ticks(1799);
        assertFalse(it().isRemoved(), "forced: daybreak doesn't end it");
        Learner it = it();
        ticks(2);
        assertTrue(it.isRemoved());
        assertFalse(Encounters.busy(player));

        level.setDayTime(18000);
        game.command("/jalridex trigger hunt");
        ticks(2);
        it = it();
        // Places a torch on top of the block at (1, 63, 0), so the player stands in its light.
        player.gameMode.useItemOn(player, level, new ItemStack(Items.TORCH), InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(1.5, 64, 0.5), Direction.UP, new BlockPos(1, 63, 0), false));
        ticks(39);
        assertFalse(it.isRemoved());
        ticks(1);
        // Forty ticks in light remove the hunter, and not 39.
        assertTrue(it.isRemoved(), "40 ticks in light");
        assertEffectsOff();
    }

    @Test
    void heardItClimbsOrBreaksThroughWalls() {
        // Each round respawns the player and builds a 3-high stone ring on the square of side 7,
        // then runs the hunt with mob griefing off and then on.
        for (boolean griefing : new boolean[] {false, true}) {
            level.getGameRules().getRule(GameRules.RULE_MOBGRIEFING).set(griefing, server);
            server.getPlayerList().respawn(player, false);
            for (int x = -3; x <= 3; x++) for (int z = -3; z <= 3; z++) for (int y = 64; y <= 66; y++)
                if (Math.abs(x) == 3 || Math.abs(z) == 3) level.setBlock(new BlockPos(x, y, z), Blocks.STONE.defaultBlockState(), 3);
            level.setDayTime(18000);
            game.command("/jalridex trigger hunt");
            long shrieks = heard("shriek");
            for (int i = 0; heard("shriek") == shrieks && i < 300; i++) {
                player.setSprinting(true);
                // Switches direction every 10 ticks so the sprint stays inside the ring.
                player.setDeltaMovement(0, 0, (i / 10) % 2 == 0 ? 0.2 : -0.2);
                game.tick();
            }
            player.setSprinting(false);
            Learner it = it();
            double top = 0;
            // Tracks the learner's highest point while it comes for the player.
            for (int i = 0; i < 300 && it.getAct() != Learner.HOLD; i++) {
                game.tick();
                top = Math.max(top, it.getY());
            }
            assertEquals(Learner.HOLD, it.getAct());
            int broken = 0;
            for (BlockPos p : BlockPos.betweenClosed(new BlockPos(-3, 64, -3), new BlockPos(3, 66, 3)))
                if (level.getBlockState(p).isAir() && (Math.abs(p.getX()) == 3 || Math.abs(p.getZ()) == 3)) broken++;
            // Ring blocks turn to air only when griefing is on; when it is off, the learner must
            // have climbed above the ring's top at y 66.
            assertEquals(griefing, broken > 0, "broken " + broken);
            if (!griefing) assertTrue(top > 66, "climbed to " + top);
            // Lets the hold run past its 30-tick kill before the next round.
            ticks(31);
        }
    }

    @Test
    void noiseMeterCountsOnlyWhileTheHuntListens() {
        // Jumping and sprinting before any hunt leave the meter at 0 and send no noise payloads.
        player.jumpFromGround();
        sprint(20);
        assertEquals(0, Noise.get(player));
        assertTrue(fx(9).isEmpty());
        level.setDayTime(18000);
        ticks(20);
        game.command("/jalridex trigger hunt");
        ticks(2);
        assertEquals(0, Noise.get(player));
        BlockPos ground = player.blockPosition().below().relative(Direction.NORTH);
        // Per-action noise: jump 7, placing dirt 12, using an empty hand 4, hitting the learner
        // 10, breaking a block 14, being hurt 12.
        assertEquals(7, burst(player::jumpFromGround), 0.01);
        ticks(20);
        assertEquals(4 + 8, burst(() -> player.gameMode.useItemOn(player, level, new ItemStack(Items.DIRT),
                InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(ground), Direction.UP, ground, false))), 0.01);
        assertEquals(4, burst(() -> player.gameMode.useItemOn(player, level, ItemStack.EMPTY,
                InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(ground), Direction.UP, ground, false))), 0.01);
        assertEquals(10, burst(() -> player.attack(it())), 0.01);
        assertEquals(14, burst(() -> player.gameMode.destroyBlock(ground.above())), 0.01);
        assertEquals(12, burst(() -> player.hurt(level.damageSources().generic(), 1)), 0.01);
        float n = Noise.get(player);
        ticks(10);
        // Ten idle ticks lower the meter by 0.55 each, 5.5 in all.
        assertEquals(n - 5.5F, Noise.get(player), 0.01, "decay 0.55 a tick");
        for (int i = 0; i < 10; i++) {
            player.setDeltaMovement(0, 0, 0.1);
            game.tick();
        }
        // Walking at 0.1 a tick adds 0.6 against the 0.55 decay, so ten ticks gain 0.5.
        assertEquals(n - 5.5F + 10 * (0.6F - 0.55F), Noise.get(player), 0.05, "walking");
        assertTrue(hud().contains("NOISE"));
        sprint(60);
        assertTrue(heard("shriek") > 0);
        ticks(2);
        // Once heard, the meter is hidden with -1, reset to 0 and no longer counts new noise.
        assertEquals("-1", last(fx(9)));
        assertEquals(0, Noise.get(player));
        player.jumpFromGround();
        ticks(1);
        assertEquals(0, Noise.get(player), "not listening once heard");
        assertFalse(hud().contains("NOISE"));
    }

    @Test
    void bloodChargesSwingsAndDiesToThePlayer() {
        game.command("/jalridex trigger blood");
        ticks(1);
        Learner it = it();
        // The blood learner has 60 health and screams once on arrival.
        assertEquals(60, it.getHealth());
        assertEquals(1, heard("scream"));
        // It stands with act 0 for 30 ticks, then charges on the next tick.
        ticks(29);
        assertEquals(0, it.getAct());
        ticks(1);
        assertEquals(Learner.CHARGE, it.getAct());
        float swungFrom = 99;
        while (player.getHealth() == 20 && it.tickCount < 300) {
            game.tick();
            // Records the distance at the first swipe only, because swungFrom leaves 99 just once.
            if (it.getAct() == Learner.SWIPE && swungFrom == 99) swungFrom = it.distanceTo(player);
        }
        assertTrue(swungFrom >= 2.45F && swungFrom < 2.9F, "swung from " + swungFrom);
        // The swipe takes 6 health and pushes the player away from the learner.
        assertEquals(14, player.getHealth(), 0.01);
        assertTrue(player.getDeltaMovement().dot(player.position().subtract(it.position())) > 0, "knocked back");
        // Attack damage 30 halves the learner from 60; after ten ticks a second hit removes it.
        player.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(30); // a strong weapon
        player.attack(it);
        assertEquals(30, it.getHealth(), 0.01);
        ticks(10);
        player.attack(it);
        assertTrue(it.isRemoved());
        // Three screams in all, and one tick later the swell sound.
        assertEquals(3, heard("scream"));
        ticks(1);
        assertEquals(1, heard("swell"));
        assertFalse(Encounters.busy(player));
    }

    @Test
    void lowHealthBringsBloodThatGivesUpAfter400TicksOrBeyond64() {
        // Forces blood to start on low health; the finally block puts the chance back to its
        // default.
        Config.BLOOD_CHANCE.set(1.0);
        try {
            pillar(0, 0, 67);
            // Dropping from 86 onto the pillar top at 67 deals the fall damage that brings health
            // to 6 or less.
            player.teleportTo(0.5, 86, 0.5);
            for (int i = 0; i < 100 && !Encounters.busy(player); i++) game.tick();
            assertTrue(player.getHealth() <= 6);
            assertEquals("blood", Encounters.get(player).name());
            // The learner stays 430 ticks and is removed on the 431st, with the player still alive
            // on the pillar.
            ticks(430);
            Learner it = it();
            assertFalse(it.isRemoved());
            ticks(1);
            assertTrue(it.isRemoved(), "out of reach on the pillar for 400 ticks");
            assertTrue(player.getHealth() <= 6 && player.getHealth() > 0);

            game.command("/jalridex trigger blood");
            ticks(40);
            it = it();
            // Moving 65 blocks away removes a blood learner within a tick.
            player.teleportTo(it.getX() + 65, 64, it.getZ());
            ticks(1);
            assertTrue(it.isRemoved(), "beyond 64 blocks");
        } finally {
            Config.BLOOD_CHANCE.set(Config.BLOOD_CHANCE.getDefault());
        }
    }

    @Test
    void stormFlashesCloserAsTheMeterRisesThenCharges() {
        game.command("/jalridex trigger storm");
        ticks(1);
        Learner it = it();
        // The storm learner starts invisible, with fog and the storm broadcast on.
        assertTrue(it.isInvisible());
        assertEquals(List.of("1"), fx(0));
        assertEquals(List.of("storm"), fx(10));
        int flashes = 0;
        long shrieks = 0;
        // Waits 79 ticks first, then sprints on every third step until a shriek is heard, counting
        // new visual lightning as flashes.
        for (int i = 0; shrieks == 0 && i < 600; i++) {
            int bolts = level.getEntitiesOfClass(LightningBolt.class, ALL, b -> b.tickCount == 0).size();
            if (i == 0) ticks(79);
            else if (i % 3 == 0) sprint(1);
            else ticks(1);
            shrieks = heard("shriek");
            if (level.getEntitiesOfClass(LightningBolt.class, ALL, b -> b.tickCount == 0 && b.isVisualOnly()).size() > bolts && shrieks == 0) {
                flashes++;
                // The expected distance shrinks from 30 as noise rises: noise 0 gives 30, 50 gives
                // 19.5 and 100 gives 9. The learner must be within 3.8 of it and visible.
                double d = 30 - 21 * Noise.get(player) / 100;
                double dist = Math.sqrt(it.distanceToSqr(player.getX(), it.getY(), player.getZ()));
                assertTrue(Math.abs(dist - d) <= 3.8 && !it.isInvisible(), dist + " for " + d);
            }
        }
        assertTrue(flashes >= 2, "flashes " + flashes);
        // The charge scream comes exactly 8 ticks after the shriek, not 7.
        ticks(7);
        assertEquals(0, heard("scream"));
        ticks(1);
        assertEquals(1, heard("scream"), "charges 8 ticks after hearing");
        assertFalse(it.isInvisible());
    }

    @Test
    void stormUnderTheSkyThenLeavesAfter1200QuietTicks() {
        // Forces storm encounters when allowed; the finally block restores the default chance.
        Config.STORM_CHANCE.set(1.0);
        try {
            level.setWeatherParameters(0, 20000, true, true);
            // A plank two blocks above the player shelters them, so 700 rainy ticks start nothing.
            level.setBlock(new BlockPos(0, 67, 0), Blocks.OAK_PLANKS.defaultBlockState(), 3);
            ticks(700);
            assertFalse(Encounters.busy(player), "sheltered");
            level.setBlock(new BlockPos(0, 67, 0), Blocks.AIR.defaultBlockState(), 3);
            // Under open sky the storm starts on the 600th tick.
            ticks(599);
            assertFalse(Encounters.busy(player));
            ticks(1);
            assertEquals("storm", Encounters.get(player).name());
            // The storm leaves after 1200 quiet ticks, and not after 1199.
            ticks(1199);
            Learner it = it();
            assertFalse(it.isRemoved());
            ticks(1);
            assertTrue(it.isRemoved());
            assertEffectsOff();
        } finally {
            Config.STORM_CHANCE.set(Config.STORM_CHANCE.getDefault());
        }
    }

    @Test
    void stormHeardInItsLastQuietTicksStillCharges() {
        game.command("/jalridex trigger storm");
        Encounter storm = Encounters.get(player);
        while (storm.age < 1127) ticks(1);
        while (heard("shriek") == 0) sprint(1);
        // Waiting to age 1127 and then sprinting gets the shriek heard in the last ticks of the
        // 1200.
        assertTrue(storm.age > 1192 && storm.age <= 1200, "heard at " + storm.age);
        ticks(8);
        // The 8-tick wait runs past age 1200, yet the charge still happens and the learner stays.
        assertEquals(1, heard("scream"), "charges though the quiet time ran out during the wait");
        assertFalse(it().isRemoved());
    }

    void bed() {
        // Lays a south-facing bed with its foot at (0, 64, 10) and its head at (0, 64, 11), and
        // sets the respawn point on the head.
        BlockPos foot = new BlockPos(0, 64, 10);
        level.setBlock(foot, Blocks.RED_BED.defaultBlockState().setValue(BedBlock.FACING, Direction.SOUTH), 3);
        level.setBlock(foot.relative(Direction.SOUTH), Blocks.RED_BED.defaultBlockState()
                .setValue(BedBlock.FACING, Direction.SOUTH).setValue(BedBlock.PART, BedPart.HEAD), 3);
        player.setRespawnPosition(Level.OVERWORLD, foot.relative(Direction.SOUTH), 0, false, false);
    }

    @Test
    void homeWaitsByTheBedUntilApproachedOrSeen() {
        bed();
        // Yaw 180 faces north, away from the bed.
        player.setYRot(180);
        game.command("/jalridex trigger home");
        ticks(100);
        Learner it = it();
        assertTrue(it.position().distanceTo(Vec3.atBottomCenterOf(player.getRespawnPosition())) < 4.5, "" + it.position());
        assertEquals(0, it.getAct());
        assertTrue(heard("croak") >= 2);
        // Stepping 3.5 blocks north of the waiting learner counts as approaching it and starts the
        // scream.
        player.teleportTo(it.getX(), 64, it.getZ() - 3.5);
        ticks(1);
        assertEquals(Learner.SCREAM, it.getAct());
        // The scream lasts 22 ticks; the learner charges on the 23rd.
        ticks(21);
        assertEquals(Learner.SCREAM, it.getAct());
        ticks(1);
        assertEquals(Learner.CHARGE, it.getAct());
        player.teleportTo(100.5, 64, 0.5);
        ticks(1);

        // With no bed, home spawns 7.5 to 14.5 blocks ahead, inside the view cone where the dot
        // product exceeds 0.6.
        player.setRespawnPosition(Level.OVERWORLD, null, 0, false, false);
        game.command("/jalridex trigger home");
        ticks(1);
        it = it();
        Vec3 to = it.position().subtract(player.position());
        assertTrue(to.length() >= 7.5 && to.length() <= 14.5 && to.normalize().dot(player.getViewVector(1)) > 0.6, "ahead: " + to);
        player.setXRot(0);
        // Turning level toward it counts as seeing it and starts the scream.
        player.setYRot(Spots.yawTowards(player.getX(), player.getZ(), it.getX(), it.getZ()));
        ticks(1);
        assertEquals(Learner.SCREAM, it.getAct(), "seen");
    }

    @Test
    void awayTimeGrowsBeyond48IsHeldTill16AndResetsInside() {
        // One away minute is 1200 ticks; the finally block restores the default.
        Config.HOME_AWAY_MINUTES.set(1);
        try {
            bed();
            // At 60 blocks the away count grows; a tick at 5 blocks resets the 700 ticks already
            // gathered.
            player.teleportTo(60.5, 64, 10.5);
            ticks(700);
            player.teleportTo(5.5, 64, 10.5);
            ticks(1);
            player.teleportTo(60.5, 64, 10.5);
            ticks(700);
            assertTrue(status().startsWith("away from your bed: 0 / 1 min"), status());
            // At 30 blocks the count is held, so 700 and then 500 more ticks at 60 blocks reach
            // the full minute.
            player.teleportTo(30.5, 64, 10.5);
            ticks(600);
            assertTrue(status().startsWith("away from your bed: 0 / 1 min"), status());
            player.teleportTo(60.5, 64, 10.5);
            ticks(500);
            assertTrue(status().startsWith("away from your bed: 1 / 1 min"), status());
            assertFalse(Encounters.busy(player));
            // Coming within 10 blocks starts the homecoming and resets the count to 0.
            player.teleportTo(10.5, 64, 10.5);
            ticks(1);
            assertEquals("homecoming", Encounters.get(player).name());
            assertTrue(status().startsWith("away from your bed: 0 / 1 min"), status());
        } finally {
            Config.HOME_AWAY_MINUTES.set(Config.HOME_AWAY_MINUTES.getDefault());
        }
    }

    /**
     * Adds back the 0.55 that the single tick decays, so the result is the action's own noise; a
     * jump worth 7 reads 6.45 + 0.55 = 7.
     */
    float burst(Runnable action) {
        float n = Noise.get(player);
        action.run();
        game.tick();
        return Noise.get(player) - n + 0.55F;
    }
}
