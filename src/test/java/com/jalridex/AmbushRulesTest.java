/*
 * Checks rules that hold across ambushes: one encounter at a time, a cooldown after each ends,
 * creative and spectator players left alone, and logout, server stop or an unanswered game each
 * ending an encounter. It reuses AmbushGame's actions and counts everything in ticks.
 */
package com.jalridex;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** R1, R4 and R5 as the ambushes meet them. */
class AmbushRulesTest extends AmbushGame {

    @Test
    void oneAtATimeThenCooldown() {
        game.command("/jalridex trigger fish");
        assertEquals(0, fish());
        // With the line running, the still trigger is refused and the armed tunnel dig does not
        // replace it.
        game.command("/jalridex trigger still");
        assertTrue(chat().contains("Couldn't start ("), chat());
        game.command("/jalridex trigger tunnel");
        player.gameMode.destroyBlock(AHEAD.below());
        assertEquals("the line", Encounters.get(player).name());
        ticks(45);
        // Game 5 is won and the encounter ends; during the cooldown the fifth catch comes up, and
        // after 1200 ticks five more catches start the line again.
        answer(5, true);
        ticks(13);
        assertNull(Encounters.get(player));
        for (int i = 0; i < 4; i++) fish();
        assertEquals(1, fish());                // the 5th catch, but the line is cooling down
        ticks(1200);
        for (int i = 0; i < 4; i++) fish();
        assertEquals(0, fish());
        assertEquals("the line", Encounters.get(player).name());
    }

    @Test
    void statusShowsTheCooldownAndLeavesItInForce() {
        door(AHEAD, Blocks.OAK_DOOR);
        game.command("/jalridex trigger door");
        click(AHEAD);
        ticks(19);
        answer(3, true);
        ticks(20);
        assertNull(Encounters.get(player));
        // The door's cooldown shows as 5, and six openings afterwards start nothing, so asking for
        // status leaves the cooldown running.
        game.command("/jalridex status");
        assertTrue(chat().contains("cooling down: the door 5"), chat());
        for (int i = 0; i < 12; i++) click(i % 2 == 0 ? AHEAD : AHEAD.above()); // 6 openings
        assertNull(Encounters.get(player));
    }

    @Test
    void creativeAndSpectatorLeftAlone() {
        // Each mode gets six catches and 1805 idle ticks, more than the habit and idle thresholds
        // the survival tests show, and no encounter begins.
        for (GameType mode : new GameType[]{GameType.CREATIVE, GameType.SPECTATOR}) {
            player.setGameMode(mode);
            for (int i = 0; i < 6; i++) assertEquals(1, fish());
            ticks(1805);
            assertNull(Encounters.get(player));
        }
    }

    @Test
    void logoutEndsTheEncounter() {
        game.command("/jalridex trigger still");
        ticks(110);   // scared: held and locked on it
        Learner it = learner();
        // Removing the player from the player list ends the encounter, removes the learner and
        // sends a last fx(3) entry of -1|0.
        server.getPlayerList().remove(player);
        assertNull(Encounters.get(player));
        assertTrue(it.isRemoved());
        assertEquals("-1|0", fx(3).get(fx(3).size() - 1)); // the view let go
    }

    @Test
    void serverStopEndsAllAndTakesTheWebsBack() {
        game.command("/jalridex trigger tunnel");
        player.gameMode.destroyBlock(AHEAD.below());
        ticks(19);
        answer(4, true);
        ticks(13);
        assertTrue(webs(AHEAD) > 0);
        game.command("/jalridex trigger still");
        ticks(2);
        Learner it = learner();
        // Stopping the server takes back the webs left by the won tunnel game and ends the still
        // encounter that is running, learner included.
        server.stopServer();
        assertEquals(0, webs(AHEAD));
        assertNull(Encounters.get(player));
        assertTrue(it.isRemoved());
    }

    @Test
    void unansweredGameFailsTwoHundredTicksAfterItsLength() {
        game.command("/jalridex trigger still");
        while (fx(4).isEmpty()) server.tickServer(); // the client is frozen and never answers
        assertEquals("6|300", fx(4).get(0));
        for (int i = 0; i < 500; i++) server.tickServer();
        assertEquals(20, player.getHealth());
        server.tickServer();
        assertEquals(10, player.getHealth());
        assertNull(Encounters.get(player));
    }
}
