package com.jalridex.client;

import com.jalridex.FxPayload;

import net.minecraft.client.Minecraft;

/** Dispatch server directives onto the client-side effect classes. */
public final class FxHandler {

    public static void handle(FxPayload f) {
        Minecraft mc = Minecraft.getInstance();
        // Fields inside data are separated by "|"; a missing field falls back to the per-case
        // default.
        String[] p = f.data().split("\\|");
        switch (f.kind()) {
            // Kinds 0 and 6 compare the whole data string, so only exactly "1" turns the effect
            // on.
            case 0 -> ClientFx.fog(f.data().equals("1"));
            case 1 -> ClientFx.distance(parseInt(p[0], -1));
            case 3 -> ClientFx.lock(parseInt(p[0], -1), p.length > 1 ? parseInt(p[1], 0) : 0);
            case 4 -> {
                int id = parseInt(p[0], 0);
                int dur = p.length > 1 ? parseInt(p[1], 200) : 200;
                // Game ids 2 and unknown ids fall to the generic QteScreen.
                MinigameScreen s = switch (id) {
                    case 0 -> new SlashScreen(id, dur);
                    case 1 -> new PullScreen(id, dur);
                    case 3 -> new DoorScreen(id, dur);
                    case 4 -> new WallScreen(id, dur);
                    case 5 -> new LineScreen(id, dur);
                    case 6 -> new BreathScreen(id, dur);
                    // The id is passed on so the screen can report which game it was.
                    default -> new QteScreen(id, dur);
                };
                mc.setScreen(s);
            }
            case 5 -> {
                // Closes only if a minigame is the current screen; otherwise ignored.
                if (mc.screen instanceof MinigameScreen ms) ms.closeQuietly();
            }
            case 6 -> ClientFx.turnText(f.data().equals("1"));
            case 7 -> ClientFx.decap();
            case 8 -> ClientFx.flash(parseInt(p[0], 3));
            case 9 -> ClientFx.meter(parseInt(p[0], -1));
            case 10 -> ClientFx.broadcast(f.data());
            // Unknown kinds are dropped silently.
            default -> { }
        }
    }

    /**
     * Any unparsable field yields the fallback instead of throwing out of the handler.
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
