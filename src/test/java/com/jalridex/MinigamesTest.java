/*
 * Plays each client minigame end to end. open() sends the fx message with code 4 and "id|ticks"
 * through Net.fx, as the server would. The test then plays with key presses, mouse clicks and
 * rendered frames, and results() reads back the ResultPayloads the client sent, as "game:success".
 * play() runs in real time, rendering a frame every 15 ms and, if asked, advancing a game tick
 * every 50 ms, so outcomes depend on both frames and ticks. Screen parts are found by fill colour
 * or text scale in the recorded GuiGraphics, and the results list keeps growing through a test.
 */
package com.jalridex;

import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.glfw.GLFW.*;

import com.jalridex.client.BreathScreen;
import com.jalridex.client.MinigameScreen;
import com.jalridex.client.QteScreen;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphics.Fill;
import org.junit.jupiter.api.Test;

/** C1: each game opened by the game fx as the server sends it and played to a win and a loss; then the screens' rules. */
class MinigamesTest extends GameTest {

    Minecraft mc() { return game.client(); }

    /**
     * Renders a frame at once and checks the game's heading is drawn, so a wrong id or a screen
     * that never opened fails here.
     */
    void open(int id, int ticks, String heading) {
        Net.fx(player, 4, id + "|" + ticks);
        assertTrue(mc().renderFrame(0).hasText(heading), heading);
    }

    /** What the client reported to the server, as "game:success". */
    List<String> results() {
        // Only ResultPayloads count; other packets the client sent are skipped, and the order of
        // sending is kept.
        return mc().getConnection().sent().stream().filter(p -> p instanceof ResultPayload)
                .map(p -> ((ResultPayload) p).game() + ":" + ((ResultPayload) p).success()).toList();
    }

    /** Frames 15 ms apart (a game tick every 50 ms when ticking), each followed by the move, until the game closes. */
    GuiGraphics play(double seconds, boolean ticking, Consumer<GuiGraphics> move) {
        // For example, seconds 0.4 gives end = start + 400,000,000 ns, and the first game tick is
        // due 50 ms in.
        long start = System.nanoTime(), end = start + (long) (seconds * 1e9), tick = start + 50_000_000L;
        GuiGraphics g = null;
        while (mc().screen instanceof MinigameScreen && System.nanoTime() < end) {
            sleep(15);
            g = mc().renderFrame(0);
            // Rendering a frame can close the game, so the move is skipped once no screen is left.
            if (mc().screen != null) move.accept(g);
            // At most one tick per pass: if frames run slow, ticks fall behind instead of catching
            // up in a burst.
            if (ticking && System.nanoTime() >= tick) {
                game.tick();
                tick += 50_000_000L;
            }
        }
        // The last frame drawn, or null if no minigame was open when play started.
        return g;
    }

    static void sleep(long ms) {
        java.util.concurrent.locks.LockSupport.parkNanos(ms * 1_000_000L);
    }

    static List<Fill> fills(GuiGraphics g, int... colors) {
        // Keeps the fills whose colour equals any of the given ARGB values.
        return g.fills().stream().filter(f -> java.util.Arrays.stream(colors).anyMatch(c -> c == f.color())).toList();
    }

    @Test
    void slashWinsByLastingItOutAndLosesAfterFiveHits() {
        open(0, 10, "HP");
        // The heart's left edge is taken as the smallest x1 of the red fills.
        float heart = (float) fills(mc().renderFrame(0), 0xFFE01010).stream().mapToDouble(Fill::x1).min().orElseThrow();
        mc().keyPress(GLFW_KEY_D);
        // No ticks are run, so any movement of the heart comes from frames alone.
        play(0.4, false, x -> { });
        mc().keyRelease(GLFW_KEY_D);
        assertTrue(fills(mc().renderFrame(0), 0xFFE01010).get(0).x1() > heart + 20, "the heart moves right");
        // Ten ticks use up the game's 10-tick length while the player is still alive, which counts
        // as a win.
        ticks(10);
        assertEquals(List.of("0:true"), results());
        open(0, 200, "HP");
        // 200 ticks would take 10 s, but no ticks run during this 15 s, so the loss comes from the
        // hits landed during frames.
        play(15, false, x -> { });   // standing still, the aimed slashes land
        assertEquals(List.of("0:true", "0:false"), results());
    }

    @Test
    void pullWinsByAlternatingAndLosesRepeatingOneKey() {
        open(1, 100, "IT HAS YOUR LEGS");
        // Presses alternate A, D, A and so on, and stop early once the game closes.
        for (int i = 0; i < 25 && mc().screen != null; i++) {
            mc().keyPress(i % 2 == 0 ? GLFW_KEY_A : GLFW_KEY_D);
            sleep(15);
            mc().renderFrame(0);
        }
        assertEquals(List.of("1:true"), results());
        open(1, 20, "IT HAS YOUR LEGS");
        mc().keyPress(GLFW_KEY_A);
        assertEquals(1, fills(mc().renderFrame(0), 0xFFE8E0D0).size(), "a pull shows on the bar");
        for (int i = 0; i < 3; i++) mc().keyPress(GLFW_KEY_A);
        assertEquals(0, fills(mc().renderFrame(0), 0xFFE8E0D0).size(), "the same leg twice loses it");
        // Twenty ticks run out the game's 20-tick length after the pull was lost.
        ticks(20);
        assertEquals(List.of("1:true", "1:false"), results());
    }

    int shownKey() {
        // The key to press is the only text drawn at a scale above 2.
        String k = mc().renderFrame(0).texts().stream().filter(t -> t.scale() > 2).findFirst().orElseThrow().text();
        // A letter that is not one of W, A, S or D gives index -1, which throws here.
        return new int[]{GLFW_KEY_W, GLFW_KEY_A, GLFW_KEY_S, GLFW_KEY_D}["WASD".indexOf(k)];
    }

    @Test
    void keysWinByTheKeyShownAndLoseWhenTheWindowRunsOut() {
        open(2, 60, "KEEP IT AWAY FROM YOU");
        for (int i = 0; i < 6; i++) mc().keyPress(shownKey());
        assertEquals(List.of("2:true"), results());
        open(2, 60, "KEEP IT AWAY FROM YOU");   // 10 ticks a key
        mc().keyPress(shownKey());
        // Always differs from the key shown: S when W is shown, W otherwise.
        int wrong = shownKey() == GLFW_KEY_W ? GLFW_KEY_S : GLFW_KEY_W;
        mc().keyPress(wrong);   // halves the window to 5
        // After 4 of the 5 ticks the screen is still open; the fifth tick ends it as a failure.
        ticks(4);
        assertInstanceOf(QteScreen.class, mc().screen);
        ticks(1);
        assertEquals(List.of("2:true", "2:false"), results());
    }

    static float gap(GuiGraphics g) {
        // Width of the first fill in either red shade, or 0 when none is drawn.
        return fills(g, 0xFF8A0000, 0xFFFF2020).stream().map(f -> f.x2() - f.x1()).findFirst().orElse(0f);
    }

    @Test
    void doorHeldWinsAndLeftAloneIsForcedOpen() {
        open(3, 20, "HOLD THE DOOR");
        float gap = gap(mc().renderFrame(0));
        mc().keyPress(GLFW_KEY_SPACE);
        GuiGraphics g = play(3, true, x -> { });
        mc().keyRelease(GLFW_KEY_SPACE);
        assertEquals(List.of("3:true"), results());
        // Holding space must narrow the gap by more than 20 pixels from where it started.
        assertTrue(gap(g) < gap - 20, "pushed back: " + gap + " to " + gap(g));
        open(3, 400, "HOLD THE DOOR");
        // No ticks run, so the door is forced within 8 s of frames alone.
        play(8, false, x -> { });
        assertEquals(List.of("3:true", "3:false"), results());
    }

    @Test
    void wallSealedWinsAndLosesAtTheThirdBreach() {
        open(4, 400, "SEAL THE WALL");
        ticks(360);   // the last 40 ticks: the cracks come and grow fast
        GuiGraphics g = play(4, true, f -> fills(f, 0xFF151515).stream().findFirst()
                .ifPresent(c -> mc().mouseClick(c.x1(), c.y1(), 0)));
        assertEquals(List.of("4:true"), results());
        assertEquals(0, fills(g, 0xFFFF2020).size(), "no breach");
        open(4, 400, "SEAL THE WALL");
        ticks(380);
        // Every frame while the game is open must show fewer than three breaches, so the game has
        // to close at the third.
        g = play(8, false, f -> assertTrue(fills(f, 0xFFFF2020).size() < 3, "open after a third breach"));
        assertEquals(3, fills(g, 0xFFFF2020).size(), "three breaches");
        assertEquals(List.of("4:true", "4:false"), results());
    }

    @Test
    void lineCutByKeepingTheKnifeOnItAndLostWhenTimeRunsOut() {
        open(5, 400, "CUT THE LINE");
        float[] was = new float[2];   // the knife's and the line's tops a frame ago
        play(12, false, g -> {
            // The knife is the first fill in either light grey and the line the first in either
            // dark red; each is tracked by its top edge.
            float k = fills(g, 0xFFF0F0F0, 0xFFA0A0A8).get(0).y1(), l = fills(g, 0xFF4A1010, 0xFF2A0A0A).get(0).y1();
            // lifts while the knife, a moment ahead, is below the line's middle
            if (k + (k - was[0]) * 12 > l + 6 + (l - was[1]) * 6) mc().keyPress(GLFW_KEY_SPACE);
            else mc().keyRelease(GLFW_KEY_SPACE);
            was[0] = k;
            was[1] = l;
        });
        mc().keyRelease(GLFW_KEY_SPACE);
        assertEquals(List.of("5:true"), results());
        open(5, 10, "CUT THE LINE");
        // With ticking on, 2 s gives about 40 ticks, well past the 10-tick length, so time runs
        // out.
        play(2, true, x -> { });
        assertEquals(List.of("5:true", "5:false"), results());
    }

    void stillGame() {
        // After the trigger, the player faces yaw 180, and up to 150 ticks run until the breath
        // game opens.
        game.command("/jalridex trigger still");
        player.setYRot(180);   // looks at what stands behind
        for (int i = 0; i < 150 && !(mc().screen instanceof BreathScreen); i++) game.tick();
        assertInstanceOf(BreathScreen.class, mc().screen);
    }

    @Test
    void breathHeldWhileItListensWinsAndGaspingLoses() {
        stillGame();
        for (int i = 0; i < 300 && mc().screen != null; i++) {   // the encounter's 300 ticks, played
            sleep(10);
            GuiGraphics g = mc().renderFrame(0);
            // Space is released only while the screen says "breathe"; otherwise it is held.
            if (g.hasText("breathe")) mc().keyRelease(GLFW_KEY_SPACE);
            else mc().keyPress(GLFW_KEY_SPACE);
            game.tick();
        }
        assertEquals(List.of("6:true"), results());
        ticks(20);
        // A win leaves full health.
        assertEquals(20f, player.getHealth());
        assertTrue(level.getEntitiesOfClass(Learner.class, player.getBoundingBox().inflate(8), e -> true).isEmpty(), "it went");
        open(6, 400, "breathe");
        // 399 of the game's 400 client ticks pass before play starts.
        for (int i = 0; i < 399; i++) mc().tick();   // late: breath drains fast
        play(12, false, g -> {
            if (g.hasText("breathing")) mc().keyPress(GLFW_KEY_SPACE);   // holds it again each time it gasps
            if (g.hasText("IT'S LISTENING")) mc().mouseMove(Math.random() * 400, 120);   // and fidgets
        });
        assertEquals(List.of("6:true", "6:false"), results());
    }

    @Test
    void rulesEscapeRefusedClosingFailsCloseFxIsQuietUnknownIdsPlayKeys() {
        stillGame();
        // Escape does not close the breath game.
        mc().keyPress(GLFW_KEY_ESCAPE);
        assertInstanceOf(BreathScreen.class, mc().screen);
        mc().setScreen(null);   // closed anyway: a failure, and the server tears the player
        assertEquals(List.of("6:false"), results());
        // Closing it counts as a loss and halves health, from 20 to 10.
        assertEquals(10f, player.getHealth());
        open(3, 100, "HOLD THE DOOR");
        // Code 5 closes the open door game without sending a result, so no "3:" entry appears
        // below.
        Net.fx(player, 5, "");
        assertNull(mc().screen);
        // The unknown id 9 opens the keys game, and the result it sends carries 9, not 2.
        open(9, 60, "KEEP IT AWAY FROM YOU");
        // Ten ticks use up the first key's window of 10 ticks (60 ticks for 6 keys), which fails
        // the game.
        ticks(10);
        assertEquals(List.of("6:false", "9:false"), results());
    }
}
