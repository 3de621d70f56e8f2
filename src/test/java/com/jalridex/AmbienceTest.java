/*
 * Runs the server tick by tick with the stalker chance at zero and daylight frozen, and groups
 * every sound packet sent to the player into cues, then checks when each cue starts and what it
 * holds. listen moves the shared tick counter on and reads packets from the index seen onward, so
 * each call carries on the same recording, and starts and cues stay aligned by index. The test
 * listens in 100-tick steps until it has three cues, one of them opening with a step. It then
 * turns ambient sounds off and expects 6000 more ticks to add no cue, and it restores both
 * settings in finally.
 */
package com.jalridex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.world.level.GameRules;
import org.junit.jupiter.api.Test;

/** R3: a free player hears one ambient cue every 1800-5399 ticks, and none when the setting is off. */
class AmbienceTest extends GameTest {

    /**
     * Sound names that a cue not made of steps may open with, written without the jalridex
     * namespace, which is cut off before the lookup.
     */
    static final Set<String> CUES = Set.of("croak", "crack", "breath", "knock", "whisper", "voice_any", "cry", "scratch");

    /**
     * seen is the index of the next unread packet in the player's sent list, tick counts the ticks
     * run here, and last is the tick of the latest sound; last starts at -1000, so the first sound
     * always opens a new cue.
     */
    int seen, tick, last = -1000;
    final List<Integer> starts = new ArrayList<>();
    final List<List<ClientboundSoundPacket>> cues = new ArrayList<>();

    /** Ticks on, shuffling a step forward and back every 1000 ticks so that standing still starts nothing;
     *  the sounds heard are kept as cues (sounds less than 100 ticks apart), with the tick each began. */
    void listen(int ticks) {
        // end is fixed on entry, so the loop runs exactly the given number of ticks even though
        // tick advances inside it.
        for (int end = tick + ticks; tick < end; ) {
            tick++;
            // The step forward one tick before each thousand and the step back on the thousand
            // cancel out: at tick 999 z rises by 2, and at 1000 it drops by 2 again.
            if (tick % 1000 == 999) player.teleportTo(player.getX(), player.getY(), player.getZ() + 2);
            if (tick % 1000 == 0) player.teleportTo(player.getX(), player.getY(), player.getZ() - 2);
            ticks(1);
            // Only the packets sent since the last pass are read.
            for (; seen < player.connection.sent.size(); seen++) {
                if (!(player.connection.sent.get(seen) instanceof ClientboundSoundPacket s)) continue;
                // A sound more than 100 ticks after the previous one opens a new cue: sounds at
                // 2000 and 2050 share a cue, and one at 2200 (150 after 2050) starts another.
                if (tick - last > 100) {
                    cues.add(new ArrayList<>());
                    starts.add(tick);
                }
                cues.get(cues.size() - 1).add(s);
                last = tick;
            }
        }
    }

    static String name(ClientboundSoundPacket s) {
        return s.sound().value().location().toString();
    }

    @Test
    void oneCueAtATimeFootstepsOnTheGroundAndNoneWhenTurnedOff() {
        Config.STALKER_CHANCE.set(0.0);
        level.getGameRules().getRule(GameRules.RULE_DAYLIGHT).set(false, server);
        try {
            // 200000 ticks caps the wait; otherwise it runs until at least three cues are heard
            // and one of them opens with a step.
            while (tick < 200000 && (cues.size() < 3 || cues.stream().noneMatch(c -> name(c.get(0)).endsWith(".step")))) {
                listen(100);
            }
            listen(100); // the last cue heard out
            assertTrue(starts.get(0) >= 1800, "first cue at " + starts);
            for (int i = 0; i < starts.size(); i++) {
                // The first gap is counted from tick 0, and the window 1797 to 5402 is 1800 to
                // 5399 with three ticks allowed on each side.
                int gap = starts.get(i) - (i == 0 ? 0 : starts.get(i - 1));
                assertTrue(gap >= 1797 && gap <= 5402, "cues at " + starts);
                List<ClientboundSoundPacket> cue = cues.get(i);
                String first = name(cue.get(0));
                if (first.endsWith(".step")) {
                    // A step cue holds four to seven grass steps, each strictly closer than the
                    // one before, the first within 13 blocks, and all more than 3 blocks behind
                    // the player on z.
                    assertTrue(cue.size() >= 4 && cue.size() <= 7, cue.toString());
                    double before = 13;
                    for (ClientboundSoundPacket s : cue) {
                        assertEquals("minecraft:block.grass.step", name(s));
                        double d = Math.hypot(s.x() - player.getX(), s.z() - player.getZ());
                        assertTrue(d < before && s.z() < player.getZ() - 3, "walking up from behind: " + cue);
                        before = d;
                    }
                } else {
                    // substring(9) cuts the nine characters of "jalridex:"; a knock cue is three
                    // sounds, and every other cue is one.
                    assertTrue(first.startsWith("jalridex:") && CUES.contains(first.substring(9)), first);
                    assertEquals(first.endsWith("knock") ? 3 : 1, cue.size(), cue.toString());
                }
            }

            // 6000 ticks is longer than the widest allowed gap, so with the setting still on, at
            // least one more cue would have started.
            Config.AMBIENT_SOUNDS.set(false);
            int heard = cues.size();
            listen(6000);
            assertEquals(heard, cues.size(), "turned off");
        } finally {
            // The stalker chance goes back to its default and ambience is switched back on,
            // whether or not the assertions passed.
            Config.STALKER_CHANCE.set(Config.STALKER_CHANCE.getDefault());
            Config.AMBIENT_SOUNDS.set(true);
        }
    }
}
