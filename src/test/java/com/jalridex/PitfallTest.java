package com.jalridex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalridex.client.PullScreen;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** E2: the pitfall, laid by the command or by walking the same ground, sprung, played and put back. */
class PitfallTest extends GameTest {

    /** Walks the player toward (x, z) a step a tick; false as soon as an encounter has started. */
    boolean walkTo(double x, double z) {
        for (int i = 0; i < 2000; i++) {
            // Checked before each step, so the walk stops on the tick an encounter starts.
            if (Encounters.busy(player)) return false;
            double dx = x - player.getX(), dz = z - player.getZ(), d = Math.sqrt(dx * dx + dz * dz);
            if (d < 1.0E-6) return true;
            player.setYRot(Spots.yawTowards(player.getX(), player.getZ(), x, z));
            // At most 0.2 blocks a tick, landing exactly: at d = 0.5 the factor is 0.4, moving
            // 0.2.
            double step = Math.min(0.2, d) / d;
            player.setDeltaMovement(dx * step, player.getDeltaMovement().y, dz * step);
            ticks(1);
        }
        // Out of steps (2000 ticks, 400 blocks), it counts as arrived unless an encounter began.
        return !Encounters.busy(player);
    }

    /** What /jalridex status says now. */
    String status() {
        game.command("/jalridex status");
        String all = chat();
        // Chat piles up, so only the newest reply is read; with no "It Learns:" this throws.
        return all.substring(all.lastIndexOf("It Learns:"));
    }

    Minecraft client() {
        return Minecraft.getInstance();
    }

    /** Every block of the ground in front of the start, down past the pit's floor. */
    Map<BlockPos, BlockState> ground() {
        Map<BlockPos, BlockState> map = new HashMap<>();
        for (BlockPos p : BlockPos.betweenClosed(new BlockPos(-2, 49, -1), new BlockPos(2, 64, 12))) {
            // betweenClosed reuses one mutable position, so each key must be copied.
            map.put(p.immutable(), level.getBlockState(p));
        }
        return map;
    }

    /** Blocks of other kinds in the shafts and rooms, so "put back" means as they were. */
    void varyTheGround() {
        level.setBlock(new BlockPos(0, 60, 4), Blocks.GRAVEL.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(new BlockPos(1, 52, 5), Blocks.GLOWSTONE.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(new BlockPos(0, 52, 9), Blocks.OAK_PLANKS.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** Forced trap ahead, walk forward onto it: down the shaft, held by the learner, pull free, climb out. */
    @Test
    void forcedTrapDropsThePlayerToTheLearnerAndPullingFreeClimbsOut() {
        varyTheGround();
        Map<BlockPos, BlockState> before = ground();
        game.command("/jalridex trigger pitfall");
        // The trap is set 5 blocks along +z here, the way yaw 0 faces.
        assertTrue(chat().contains("A trap is set 5 blocks in front of you. Walk forward."), chat());
        assertTrue(status().contains("trap: set at 0 64 5"), status());

        // False means an encounter began before the player got there.
        assertFalse(walkTo(0.5, 10.5), "walking forward springs it");
        assertTrue(status().contains("happening now: pitfall"));
        for (int i = 0; i < 100 && !(client().screen instanceof PullScreen); i++) ticks(1);
        assertInstanceOf(PullScreen.class, client().screen);
        // The server opened game 1, the pull, for 200 ticks.
        assertEquals(List.of("1|200"), fx(4));
        // Down on the room's floor, 12 blocks under the grass, unhurt by the fall, and held there.
        assertEquals(51.0, player.getY(), 1.0E-6);
        assertEquals(20.0f, player.getHealth());
        double heldX = player.getX();
        // A push that should move them 0.4 blocks must leave them where they are.
        player.setDeltaMovement(0.4, 0, 0);
        ticks(1);
        assertEquals(heldX, player.getX(), 1.0E-6, "held in place");
        assertTrue(level.getBlockState(BlockPos.containing(player.getX(), 57, player.getZ())).isAir(), "the shaft is open");
        assertFalse(level.getEntitiesOfClass(Learner.class, player.getBoundingBox().inflate(1.5), e -> true).isEmpty(),
                "the learner is right beside them");
        // Things dropped in the pit.
        ItemEntity item = new ItemEntity(level, player.getX(), 51, player.getZ(), new ItemStack(Items.STONE));
        ExperienceOrb orb = new ExperienceOrb(level, player.getX() + 1, 51, player.getZ() - 1, 3);
        // Both must be lifted out before the shaft is filled, which is checked at the end.
        level.addFreshEntity(item);
        level.addFreshEntity(orb);

        // Twenty alternating presses win the pull.
        for (int i = 0; i < 20; i++) client().keyPress(i % 2 == 0 ? GLFW.GLFW_KEY_A : GLFW.GLFW_KEY_D);
        assertNull(client().screen, "pulled free");
        assertTrue(player.connection.sent.stream().anyMatch(p -> p instanceof ClientboundSoundPacket s
                && s.sound().value() == ModSounds.SCREAM.get()), "it screams");
        // Twenty ticks are enough to climb out and restore the ground.
        ticks(20);
        assertTrue(status().contains("happening now: nothing"));
        assertEquals(64.0, player.getY(), 1.0E-6, "climbed out on top");
        assertEquals(20.0f, player.getHealth());
        assertEquals(before, ground(), "every block put back");
        assertTrue(item.getY() >= 64 && orb.getY() >= 64, "lifted out first: " + item + " " + orb);
    }

    /** Walking the same loop: the 8th pass over the start lays a trap that springs on the pass after. */
    @Test
    void walkingALoopLaysATrapThatDropsYouNextTime() {
        // Each loop is 4 × 32 blocks at 0.2 a tick, 640 ticks, well past the 600 between counted
        // passes.
        for (int loop = 1; loop <= 7; loop++) {
            assertTrue(status().contains("trap: none"), "loop " + loop);
            assertTrue(walkTo(0.5, 32.5) && walkTo(32.5, 32.5) && walkTo(32.5, 0.5) && walkTo(0.5, 0.5));
        }
        // Passes at 0 and after each of the 7 loops (640 ticks each): the 8th laid it where they stepped into the cell.
        assertTrue(status().contains("trap: waiting for you to walk away at 2 64 0"), status());
        // The 9th pass springs it, so one of the walks returns false.
        assertFalse(walkTo(0.5, 32.5) && walkTo(32.5, 32.5) && walkTo(32.5, 0.5) && walkTo(0.5, 0.5));
        assertTrue(status().contains("happening now: pitfall"));
        ticks(30);
        assertTrue(player.getY() < 52, "fell in at " + player.position());
    }

    /** One count per entry into a cell, 600 ticks apart; the trap laid arms only once they are over 6 blocks off. */
    @Test
    void passesCountOncePerEntryAndTheTrapArmsOnlyPastSixBlocks() {
        // Two passes lay a trap here; the finally block restores the default.
        Config.PATH_PASSES.set(2);
        try {
            // Counted once at the start; out and straight back is too soon to count again.
            assertTrue(walkTo(-1.5, 0.5) && walkTo(0.5, 0.5));
            assertTrue(status().contains("trap: none"));
            // Staying inside the cell past 600 ticks is still the same pass.
            while (level.getGameTime() < 700) assertTrue(walkTo(2.5, 2.5) && walkTo(0.5, 0.5));
            assertTrue(status().contains("trap: none"), status());
            // Out and back in, now 600 ticks on: the second pass lays it under them.
            assertTrue(walkTo(0.5, 3.5) && walkTo(0.5, 0.5));
            assertTrue(status().contains("trap: waiting for you to walk away at 0 64 2"), status());
            // Unarmed it does not spring, and 5.9 blocks away is not far enough.
            assertTrue(walkTo(0.5, 2.5) && walkTo(0.5, 8.4));
            assertTrue(status().contains("trap: waiting for you to walk away"), status());
            // 9.0 is 6.5 from the trap's centre at z 2.5, past 6, so it arms.
            assertTrue(walkTo(0.5, 9.0));
            assertTrue(status().contains("trap: set at 0 64 2"), status());
            assertFalse(walkTo(0.5, 0.5), "back onto it");
            assertTrue(status().contains("happening now: pitfall"));
        } finally {
            Config.PATH_PASSES.set(Config.PATH_PASSES.getDefault());
        }
    }

    /** The fall into the pit never hurts (see the first test); any other fall does, even in another encounter. */
    @Test
    void fallsHurtOutsideThePitfall() {
        game.command("/jalridex trigger stalker");
        assertTrue(status().contains("happening now: stalker"));
        // Ten blocks above the ground at 64.
        player.teleportTo(0.5, 74, 0.5);
        ticks(30);
        assertEquals(64.0, player.getY(), 1.0E-6);
        assertTrue(status().contains("happening now: stalker"));
        // Vanilla fall damage is the drop less 3: 10 blocks take 7 of 20.
        assertEquals(13.0f, player.getHealth(), "10 blocks down: 7 damage");
    }

    /** No ground ahead, water beside the shaft, bedrock in it: no trap or a dropped trap, nothing opens. */
    @Test
    void unsafeSitesDropTheTrapAndNothingOpens() {
        // A solid column where the trap would stand: nothing is set.
        for (int y = 64; y <= 68; y++) level.setBlock(new BlockPos(0, y, 5), Blocks.OBSIDIAN.defaultBlockState(), Block.UPDATE_ALL);
        game.command("/jalridex trigger pitfall");
        assertTrue(chat().contains("Couldn't find solid ground 5 blocks in front of you."), chat());
        assertTrue(status().contains("trap: none"));
        for (int y = 64; y <= 68; y++) level.setBlock(new BlockPos(0, y, 5), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);

        BlockState[][] blockers = {{Blocks.WATER.defaultBlockState(), Blocks.DIRT.defaultBlockState()},
                {Blocks.BEDROCK.defaultBlockState(), Blocks.STONE.defaultBlockState()}};
        int[] xs = {1, 0}; // water beside the shaft, bedrock in it
        int[] ys = {60, 58};
        for (int k = 0; k < 2; k++) {
            // Blocks both places it could open: under the player as they reach it, and the trap's own ground.
            for (int z = 4; z <= 5; z++) level.setBlock(new BlockPos(xs[k], ys[k], z), blockers[k][0], Block.UPDATE_ALL);
            Map<BlockPos, BlockState> before = ground();
            // Back to the start and facing +z before each round.
            assertTrue(walkTo(0.5, 0.5));
            player.setYRot(0);
            game.command("/jalridex trigger pitfall");
            assertTrue(status().contains("trap: set at 0 64 5"), status());
            assertTrue(walkTo(0.5, 10.5), "walked over it, nothing opened");
            ticks(40);
            assertTrue(status().contains("happening now: nothing") && status().contains("trap: none"), status());
            assertNull(client().screen);
            assertTrue(fx(4).isEmpty());
            assertEquals(before, ground());
            for (int z = 4; z <= 5; z++) level.setBlock(new BlockPos(xs[k], ys[k], z), blockers[k][1], Block.UPDATE_ALL);
        }
    }

    /** Losing the pull game: half health (torn), out on top, ground back; a server stop mid-pit puts it back too. */
    @Test
    void everyBlockComesBackAfterALossAndAServerStop() {
        varyTheGround();
        Map<BlockPos, BlockState> before = ground();
        game.command("/jalridex trigger pitfall");
        assertFalse(walkTo(0.5, 10.5));
        for (int i = 0; i < 100 && !(client().screen instanceof PullScreen); i++) ticks(1);
        assertInstanceOf(PullScreen.class, client().screen);
        // They never pull: the countdown runs out on the client, which reports the loss.
        for (int i = 0; i < 260 && client().screen != null; i++) ticks(1);
        assertNull(client().screen);
        // One more tick for the server to act on the reported loss.
        ticks(1);
        // Torn: 20 down to 10.
        assertEquals(10.0f, player.getHealth());
        assertTrue(player.getLastDamageSource().is(ModDamage.TORN));
        assertEquals(64.0, player.getY(), 1.0E-6, "out on top");
        assertTrue(status().contains("happening now: nothing"));
        assertEquals(before, ground());

        player.setYRot(0);
        game.command("/jalridex trigger pitfall");
        // Further on, to z 12.5, it still springs.
        assertFalse(walkTo(0.5, 12.5));
        ticks(40);
        assertEquals(51.0, player.getY(), 1.0E-6, "down in the pit");
        assertTrue(level.getBlockState(BlockPos.containing(player.getX(), 57, player.getZ())).isAir());
        // Stopping the server with the player in the pit also puts every block back.
        server.stopServer();
        assertEquals(before, ground());
    }
}
