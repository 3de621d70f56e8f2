/*
 * Drives each ambush through a simulated player. AmbushGame supplies the actions (clicking a
 * block, fishing, sleeping, answering a minigame by sending a ResultPayload to the server) and the
 * observations (the nearby Learner, sound packets, cobweb counts). Each ambush gets one test where
 * a /jalridex trigger command arms it and one where repeating the habit sets it off. The forced
 * tests play the encounter through its screen and result, while the habit tests check the count at
 * which it starts and that /jalridex status then shows the counter back at 0. Every check lands at
 * a set tick, so the ticks() calls fix where in the encounter it is made.
 */
package com.jalridex;

import static org.junit.jupiter.api.Assertions.*;

import com.jalridex.client.*;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** E1, E5 to E9 played as the player: each forced by its trigger and reached by its habit. */
class AmbushJobsTest extends AmbushGame {

    @Test
    void bedForcedWins() {
        // The trigger arms the bed, and clicking the foot puts the player to sleep; on the
        // thirtieth tick asleep the player is woken and the bedside encounter is running.
        BlockPos head = bed(AHEAD);
        game.command("/jalridex trigger bed");
        click(AHEAD);
        ticks(29);
        assertTrue(player.isSleeping());
        ticks(1);
        assertFalse(player.isSleeping());
        assertEquals("bedside", Encounters.get(player).name());
        ticks(70);
        // y is multiplied by zero so that only the horizontal position is compared, here the
        // centre of the foot block at x 0, z 2.
        assertEquals(new Vec3(0.5, 0, 2.5), player.position().multiply(1, 0, 1)); // held over the foot
        assertEquals(AHEAD.relative(Direction.NORTH), learner().blockPosition()); // past the foot
        assertInstanceOf(SlashScreen.class, Minecraft.getInstance().screen);
        // Game 0 is answered as won: a tick later the scream has been sent and both halves of the
        // bed are gone, and 26 ticks after that the encounter and the learner are gone with health
        // still at 20.
        answer(0, true);
        ticks(1);
        assertTrue(heard(ModSounds.SCREAM.value()));
        assertTrue(level.getBlockState(head).isAir() && level.getBlockState(AHEAD).isAir());
        ticks(26);
        assertNull(Encounters.get(player));
        assertNull(learner());
        assertEquals(20, player.getHealth());
    }

    @Test
    void bedLearnedFromEarlySleepsLoses() {
        // Day times are absolute: 14000 counts as late, while 36100 and 60100 both fall 12100 into
        // their day, so the first early sleep only raises QUICK_SLEEPS to 1, and the second starts
        // bedside and resets the count to 0.
        sleepAt(14000);          // late in the night: not a quick sleep
        assertEquals(0, player.getData(ModAttachments.QUICK_SLEEPS));
        sleepAt(36100);          // early, once: counted, nothing comes
        assertEquals(1, player.getData(ModAttachments.QUICK_SLEEPS));
        assertNull(Encounters.get(player));
        BlockPos head = sleepAt(60100);
        assertEquals("bedside", Encounters.get(player).name());
        assertEquals(0, player.getData(ModAttachments.QUICK_SLEEPS));
        ticks(66);
        // Losing game 0 takes ten of twenty health with TORN as the damage, yet the bed head and
        // the encounter are still cleared.
        answer(0, false);
        ticks(1);
        assertEquals(10, player.getHealth());
        assertTrue(player.getLastDamageSource().is(ModDamage.TORN));
        assertTrue(level.getBlockState(head).isAir());
        assertNull(Encounters.get(player));
    }

    @Test
    void turnForcedOnAChest() {
        level.setBlock(AHEAD, Blocks.CHEST.defaultBlockState(), 3);
        // The turn ambush is armed and then started by opening the chest at AHEAD.
        game.command("/jalridex trigger turn");
        click(AHEAD);
        ticks(50);
        // Line breaks are taken out of the rendered text, so the warning is still found if it
        // wraps.
        assertTrue(Minecraft.getInstance().renderFrame(0).allText().replace("\n", "").contains("TURN AROUND"));
        assertTrue(learner().getZ() < player.getZ()); // behind: the player faces +Z
        player.closeContainer();
        ticks(5);
        // fx(8) stays empty while the player faces +Z, away from the learner; yaw 180 faces -Z
        // toward it, and within 17 ticks fx(8) has entries and the QTE screen is open.
        assertTrue(fx(8).isEmpty());
        player.setYRot(180);
        ticks(17);
        assertFalse(fx(8).isEmpty());
        assertInstanceOf(QteScreen.class, Minecraft.getInstance().screen);
        // Each round reads the single text drawn at a scale above 2 and presses the matching key,
        // one per tick, six in all; any letter other than W, A or S is pressed as D.
        for (int i = 0; i < 6; i++) { // play the keys as shown
            String key = Minecraft.getInstance().renderFrame(0).texts().stream().filter(t -> t.scale() > 2).findFirst().orElseThrow().text();
            Minecraft.getInstance().keyPress(switch (key) { case "W" -> GLFW.GLFW_KEY_W; case "A" -> GLFW.GLFW_KEY_A; case "S" -> GLFW.GLFW_KEY_S; default -> GLFW.GLFW_KEY_D; });
            ticks(1);
        }
        ticks(15);
        assertNull(Encounters.get(player));
        assertEquals(20, player.getHealth());
        assertEquals(9, webs(AHEAD));
        // Only the server is ticked here, and the loop brings the count to 11999 ticks since the
        // webs were placed, when all nine still stand; one more tick clears them, so they last
        // 12000 ticks.
        for (int i = 16; i < 11999; i++) server.tickServer(); // 16 ticks since they were placed
        assertEquals(9, webs(AHEAD));
        server.tickServer();
        assertEquals(0, webs(AHEAD));
    }

    @Test
    void turnLearnedFromTwoMenusInTurn() {
        BlockPos furnace = AHEAD.relative(Direction.EAST, 2);
        level.setBlock(AHEAD, Blocks.CHEST.defaultBlockState(), 3);
        level.setBlock(furnace, Blocks.FURNACE.defaultBlockState(), 3);
        // GUI_CHANCE is set to zero so only the habit can start it: five menus opened in turn at
        // the chest and the furnace pass quietly, and the sixth, at the furnace, starts the turn
        // ambush.
        Config.GUI_CHANCE.set(0.0);
        try {
            for (int i = 0; i < 5; i++) {
                click(i % 2 == 0 ? AHEAD : furnace);
                ticks(3);
                player.closeContainer();
            }
            assertNull(Encounters.get(player));
            click(furnace);
            assertEquals("turn around", Encounters.get(player).name());
            ticks(3);
            player.closeContainer();
            ticks(99);
            assertTrue(fx(8).isEmpty());  // not looked at: the scare waits 100 ticks after closing
            ticks(20);
            assertInstanceOf(QteScreen.class, Minecraft.getInstance().screen);
            // Losing game 2 takes ten health and leaves nine webs in the 3x3x3 cube around the
            // furnace.
            answer(2, false);
            ticks(1);
            assertEquals(10, player.getHealth());
            assertEquals(9, webs(furnace));
        } finally {
            Config.GUI_CHANCE.set(Config.GUI_CHANCE.getDefault());
        }
    }

    @Test
    void turnByTheRoll() {
        // With GUI_CHANCE at 1.0, opening a crafting menu with no habit built up is expected to
        // start the ambush at once.
        Config.GUI_CHANCE.set(1.0);
        try {
            player.openMenu(net.minecraft.world.inventory.MenuType.CRAFTING);
            assertEquals("turn around", Encounters.get(player).name());
        } finally {
            Config.GUI_CHANCE.set(Config.GUI_CHANCE.getDefault());
        }
    }

    @Test
    void doorForcedOnlyByAWoodenDoor() {
        // The iron door three blocks east is clicked first and must not set off the armed door
        // ambush; clicking the upper half of the oak door does.
        BlockPos iron = door(AHEAD.relative(Direction.EAST, 3), Blocks.IRON_DOOR);
        door(AHEAD, Blocks.OAK_DOOR);
        game.command("/jalridex trigger door");
        click(iron);
        ticks(3);
        assertNull(Encounters.get(player));
        click(AHEAD.above());
        assertEquals("the door", Encounters.get(player).name());
        ticks(1);
        assertEquals(AHEAD, learner().blockPosition()); // in the doorway
        ticks(18);
        assertInstanceOf(DoorScreen.class, Minecraft.getInstance().screen);
        // Winning game 3 fills with cobwebs both halves of the blocks north and south of the
        // doorway.
        answer(3, true);
        ticks(1);
        for (BlockPos p : new BlockPos[]{AHEAD.relative(Direction.NORTH), AHEAD.relative(Direction.NORTH).above(), AHEAD.relative(Direction.SOUTH), AHEAD.relative(Direction.SOUTH).above()})
            assertTrue(level.getBlockState(p).is(Blocks.COBWEB), p.toString());
    }

    @Test
    void doorLearnedFromOpeningItSixTimes() {
        door(AHEAD, Blocks.OAK_DOOR);
        for (int i = 0; i < 10; i++) click(i % 2 == 0 ? AHEAD : AHEAD.above()); // 5 openings, 5 closings
        assertNull(Encounters.get(player));
        // The sixth opening starts it, and status then shows the same-door count back at 0 of 6.
        click(AHEAD);
        assertEquals("the door", Encounters.get(player).name());
        game.command("/jalridex status");
        assertTrue(chat().contains("same door: 0 / 6"), chat());
    }

    @Test
    void tunnelForced() {
        // Digging the block below AHEAD while the tunnel is armed starts it; a tick later the
        // learner stands centred on the dug block's column.
        game.command("/jalridex trigger tunnel");
        BlockPos dug = AHEAD.below();
        player.gameMode.destroyBlock(dug);
        assertEquals("the tunnel", Encounters.get(player).name());
        ticks(1);
        assertEquals(dug.getX() + 0.5, learner().getX());
        assertEquals(dug.getZ() + 0.5, learner().getZ());
        ticks(18);
        assertInstanceOf(WallScreen.class, Minecraft.getInstance().screen);
        // Losing game 4 fills the dug block and the block above it with cobwebs.
        answer(4, false);
        ticks(1);
        assertTrue(level.getBlockState(dug).is(Blocks.COBWEB) && level.getBlockState(dug.above()).is(Blocks.COBWEB));
    }

    @Test
    void tunnelLearnedBetweenMinAndMax() {
        // Breaks blocks along 15-wide rows at y 62, at most 200; the loop stops once an encounter
        // begins, and no encounter may come before the 64th break, while one must come by the
        // 98th.
        int broken = 0;
        while (Encounters.get(player) == null && broken < 200) {
            player.gameMode.destroyBlock(new BlockPos(2 + broken % 15, 62, 2 + broken / 15));
            broken++;
            assertTrue(broken >= 64 || Encounters.get(player) == null);
        }
        assertTrue(broken >= 64 && broken <= 98, "came after " + broken);
        assertEquals("the tunnel", Encounters.get(player).name());
        game.command("/jalridex status");
        // Status is expected to show the broken-block count back at 0.
        assertTrue(chat().contains("blocks broken: 0 "), chat());
    }

    @Test
    void fishForcedCancelsTheCatch() {
        // While the line is armed, fish() returns 0 because the catch is cancelled and the line
        // encounter starts instead; a tick later the learner is 2.2 below the hook's y of 63.5.
        game.command("/jalridex trigger fish");
        assertEquals(0, fish());
        assertEquals("the line", Encounters.get(player).name());
        ticks(1);
        assertEquals(63.5 - 2.2, learner().getY(), 1e-6); // under the hook
        ticks(44);
        assertInstanceOf(LineScreen.class, Minecraft.getInstance().screen);
    }

    @Test
    void fishLearnedOnTheFifthCatch() {
        // Four catches come up as usual; the fifth returns 0 and starts the line, and status then
        // shows the catch count back at 0 of 5.
        for (int i = 0; i < 4; i++) assertEquals(1, fish());
        assertNull(Encounters.get(player));
        assertEquals(0, fish());
        assertEquals("the line", Encounters.get(player).name());
        game.command("/jalridex status");
        assertTrue(chat().contains("fish caught: 0 / 5"), chat());
    }

    @Test
    void stillForced() {
        // The still trigger posts its warning in chat and places the learner behind, at a lower z;
        // turning to yaw 180 fills fx(8) within two ticks, and the breath screen follows 16 ticks
        // later.
        game.command("/jalridex trigger still");
        assertTrue(chat().contains("Don't turn around."));
        ticks(1);
        assertTrue(learner().getZ() < player.getZ());
        player.setYRot(180);
        ticks(2);
        assertFalse(fx(8).isEmpty());
        ticks(16);
        assertInstanceOf(BreathScreen.class, Minecraft.getInstance().screen);
    }

    @Test
    void stillLearnedAfterNinetySeconds() {
        // No start after 1795 idle ticks and a start by 1805 puts the moment near 1800 ticks,
        // ninety seconds at 20 ticks a second.
        ticks(1795);
        assertNull(Encounters.get(player));
        ticks(10);
        assertEquals("standing still", Encounters.get(player).name());
    }

}

/** The player's actions and what they see, for the ambush tests. */
abstract class AmbushGame extends GameTest {
    /**
     * Two blocks along +Z from the origin at y 64; the tests treat +Z as the way the player faces.
     */
    static final BlockPos AHEAD = new BlockPos(0, 64, 2);

    /**
     * Uses the block with an empty main hand as if its north face were hit at the centre, so beds,
     * doors and containers open the way a real click opens them.
     */
    boolean click(BlockPos pos) {
        return player.gameMode.useItemOn(player, level, ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.NORTH, pos, false));
    }

    /**
     * Sends the win or loss for minigame number game just as the client would, so the server
     * handles it as a real answer.
     */
    void answer(int game, boolean win) {
        PacketDistributor.sendToServer(new ResultPayload(game, win));
    }

    /**
     * The first Learner within 16 blocks of the player's box, or null if there is none.
     */
    Learner learner() {
        return level.getEntitiesOfClass(Learner.class, player.getBoundingBox().inflate(16), l -> true).stream().findFirst().orElse(null);
    }

    /**
     * Checks every packet sent to the player so far and compares sounds by identity, so a sound
     * from anywhere earlier in the test counts.
     */
    boolean heard(Object sound) {
        return player.connection.sent.stream().anyMatch(p -> p instanceof ClientboundSoundPacket s && s.sound().value() == sound);
    }

    /**
     * Counts cobwebs in the 3x3x3 cube centred on around, from 0 to 27.
     */
    int webs(BlockPos around) {
        int n = 0;
        for (BlockPos p : BlockPos.betweenClosed(around.offset(-1, -1, -1), around.offset(1, 1, 1)))
            if (level.getBlockState(p).is(Blocks.COBWEB)) n++;
        return n;
    }

    /** A red bed with its foot at foot, head to the south; returns the head. */
    BlockPos bed(BlockPos foot) {
        BlockState s = Blocks.RED_BED.defaultBlockState().setValue(BedBlock.FACING, Direction.SOUTH);
        level.setBlock(foot, s, 3);
        // The head half goes one block south, the way both halves face, so the two form one bed.
        level.setBlock(foot.relative(Direction.SOUTH), s.setValue(BedBlock.PART, BedPart.HEAD), 3);
        return foot.relative(Direction.SOUTH);
    }

    /** Lies down at that day time and stays in bed until sleep tick 30 and past it, to the morning or the encounter. */
    BlockPos sleepAt(long time) {
        // Places a new bed at AHEAD each time; after 30 ticks asleep it waits 75 more only when
        // nothing has started, so a plain sleep runs on.
        BlockPos head = bed(AHEAD);
        level.setDayTime(time);
        click(AHEAD);
        ticks(30);
        if (Encounters.get(player) == null) ticks(75);
        return head;
    }

    BlockPos door(BlockPos pos, Block kind) {
        // Both halves face south, the upper half sits above pos, and pos, the lower half, is
        // returned.
        BlockState s = kind.defaultBlockState().setValue(DoorBlock.FACING, Direction.SOUTH);
        level.setBlock(pos, s, 3);
        level.setBlock(pos.above(), s.setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER), 3);
        return pos;
    }

    /** Casts into water four blocks ahead and reels in: 1 when a fish came up. */
    int fish() {
        // Water goes in one block below where the hook is put, the hook joins the level and is
        // reeled in with a new rod, and retrieve's count is passed on: 1 when a fish came up, 0
        // when the catch was cancelled.
        level.setBlock(new BlockPos(0, 63, 4), Blocks.WATER.defaultBlockState(), 3);
        FishingHook hook = new FishingHook(player, level);
        hook.setPos(0.5, 63.5, 4.5);
        level.addFreshEntity(hook);
        return hook.retrieve(new ItemStack(Items.FISHING_ROD));
    }
}
