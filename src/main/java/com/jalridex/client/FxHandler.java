/*
 * Turns each FxPayload from the server into a client action. The payload's data string is split on
 * "|" into positional fields, and the kind selects a ClientFx effect, opens a minigame screen, or
 * closes one. Numeric fields that fail to parse fall back to fixed defaults instead of throwing,
 * and unknown kinds are ignored.
 */
package com.jalridex.client;

import com.jalridex.FxPayload;
import com.jalridex.ResultPayload;

import net.minecraft.client.Minecraft;

/** Dispatch server directives onto the client-side effect classes. */
public final class FxHandler {

    public static void handle(FxPayload f) {
        Minecraft mc = Minecraft.getInstance();
        // The pipe is escaped because split takes a regex. split always returns at least one
        // element, so p[0] is safe, and any later field is guarded by p.length.
        String[] p = f.data().split("\\|");
        switch (f.kind()) {
            // FOG and TURN_TEXT compare the whole data string, so only exactly "1" turns the
            // effect on.
            case FxPayload.FOG -> ClientFx.fog(f.data().equals("1"));
            case FxPayload.DIST -> ClientFx.distance(parseInt(p[0], -1));
            case FxPayload.LOCK -> ClientFx.lock(parseInt(p[0], -1), p.length > 1 ? parseInt(p[1], 0) : 0);
            case FxPayload.GAME -> {
                int id = parseInt(p[0], 0);
                // A missing or malformed duration becomes 200.
                int dur = p.length > 1 ? parseInt(p[1], 200) : 200;
                // QTE and unknown game ids fall to the generic QteScreen.
                MinigameScreen s = switch (id) {
                    case ResultPayload.SLASH -> new SlashScreen(id, dur);
                    case ResultPayload.PULL -> new PullScreen(id, dur);
                    case ResultPayload.DOOR -> new DoorScreen(id, dur);
                    case ResultPayload.WALL -> new WallScreen(id, dur);
                    case ResultPayload.LINE -> new LineScreen(id, dur);
                    case ResultPayload.BREATH -> new BreathScreen(id, dur);
                    default -> new QteScreen(id, dur);
                };
                mc.setScreen(s);
            }
            case FxPayload.GAME_CLOSE -> {
                // Only a minigame screen is closed, so a close message never dismisses any other
                // open screen.
                if (mc.screen instanceof MinigameScreen ms) ms.closeQuietly();
            }
            case FxPayload.TURN_TEXT -> ClientFx.turnText(f.data().equals("1"));
            case FxPayload.DECAP -> ClientFx.decap();
            case FxPayload.FLASH -> ClientFx.flash(parseInt(p[0], 3));
            case FxPayload.METER -> ClientFx.meter(parseInt(p[0], -1));
            case FxPayload.BROADCAST -> ClientFx.broadcast(f.data());
            default -> { }
        }
    }

    /**
     * Used for every numeric field, so bad input yields the caller's fallback instead of a
     * NumberFormatException.
     */
    private static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private FxHandler() { }
}
