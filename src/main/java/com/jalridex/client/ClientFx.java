/*
 * Holds client-side horror effect state in static fields, which the package-private receiver
 * methods set. onClientTick advances the timers and easings, and the viewport, GUI and screen
 * event handlers read the results to draw fog, camera roll, HUD text, a noise meter, a scrolling
 * alert banner, flashes and a nearness overlay. Fog and presence keep both their previous and
 * current tick values, so the renderers can interpolate them by partial tick. Logging out clears
 * the state through reset, so effects do not carry into the next session.
 */
package com.jalridex.client;

import com.jalridex.Broadcast;
import com.jalridex.Crawler;
import com.jalridex.Learner;
import com.jalridex.Noise;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

/** Client-side effects: fog, distance and noise readouts, emergency broadcasts, camera lock,
 *  decapitation, flashes and the nearness overlay for Learners and Crawlers. */
public final class ClientFx {

    private static final String TURN = "TURN AROUND";
    /**
     * There are eleven offsets, one per letter of TURN, so indexing by letter position stays in
     * range.
     */
    private static final int[] TURN_JITTER = {0, 1, -1, 0, 1, 0, -1, 1, 0, -1, 0};

    private static boolean fogOn;
    private static float fog, fogO;
    /**
     * A value of -1 hides the distance readout.
     */
    private static int distance = -1;

    private static int lockId = -1;
    private static int lockTicks;

    private static boolean decapping;
    private static int decapAge;

    private static int flashTicks;

    private static boolean turnText;
    private static int turnAge;

    private static float presence, presenceO;

    /**
     * A value of -1 hides the meter. shownMeter is the eased value that is actually drawn.
     */
    private static int meter = -1;
    private static float shownMeter;

    private static String broadcast;   // alert kind ("storm" or another) while one is on air
    private static int broadcastAge;
    private static final String FOG_TEXT = "CIVIL EMERGENCY MESSAGE  ---  A DENSE FOG IS MOVING THROUGH YOUR AREA. "
            + "SOMETHING IS MOVING WITH IT. IT CANNOT SEE YOU. IT CAN HEAR YOU. DO NOT RUN. DO NOT DIG. "
            + "DO NOT MAKE A SOUND. REMAIN WHERE YOU ARE UNTIL THE FOG HAS PASSED.";
    private static final String STORM_TEXT = "SEVERE STORM WARNING  ---  A SEVERE STORM IS PASSING OVER YOUR "
            + "LOCATION. IN THE LIGHTNING YOU MAY SEE A FIGURE STANDING IN THE DISTANCE. DO NOT APPROACH IT. "
            + "IT HUNTS BY SOUND. STAY QUIET. STAY STILL. IF IT HEARS YOU, IT WILL COME.";

    // ---- receivers --------------------------------------------------------------------------

    static void meter(int value) {
        // When the meter first appears, the displayed value snaps to the real one instead of
        // sweeping up from a stale number.
        if (meter < 0 && value >= 0) shownMeter = value;
        meter = value;
    }

    static void broadcast(String kind) {
        // The kind "0" turns the broadcast off. Any other kind starts or restarts it with the
        // scroll at age zero.
        broadcast = kind.equals("0") ? null : kind;
        broadcastAge = 0;
    }

    static void fog(boolean on) { fogOn = on; }

    static void distance(int blocks) { distance = blocks; }

    static void lock(int entityId, int ticks) {
        lockId = entityId;
        lockTicks = ticks;
    }

    static void decap() {
        decapping = true;
        decapAge = 0;
    }

    static void flash(int ticks) { flashTicks = ticks; }

    static void turnText(boolean on) {
        turnText = on;
        turnAge = 0;
    }

    private static void reset() {
        fogOn = false;
        fog = fogO = 0;
        distance = -1;
        // Zeroing lockTicks is enough to stop the camera lock, so lockId is left as it is.
        lockTicks = 0;
        decapping = false;
        flashTicks = 0;
        turnText = false;
        presence = presenceO = 0;
        meter = -1;
        broadcast = null;
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        reset();
    }

    // ---- per-tick ---------------------------------------------------------------------------

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        fogO = fog;
        // Fog moves 0.02 per tick toward on or off, so a full fade takes 50 ticks.
        fog = Mth.approach(fog, fogOn ? 1 : 0, 0.02f);
        if (flashTicks > 0) flashTicks--;
        if (turnText) turnAge++;
        // The meter closes 30% of the remaining gap each tick. Going from 0 toward 100 it reads
        // 30, 51, then about 66.
        if (meter >= 0) shownMeter += (meter - shownMeter) * 0.3f;
        // A broadcast expires after 1200 ticks, one minute at 20 ticks per second, unless it is
        // renewed first.
        if (broadcast != null && ++broadcastAge > 20 * 60) broadcast = null;

        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        presenceO = presence;
        // Presence eases toward nearness by 0.05 per tick, which takes 20 ticks from nothing to
        // full.
        presence = Mth.approach(presence, nearness(mc), 0.05f);
        if (decapping) {
            decapAge++;
            // Decapitation only clears once the player is alive and more than 20 ticks have
            // passed, so it persists while the player is dead.
            if (player != null && player.isAlive() && decapAge > 20) decapping = false;
        }

        // steer the camera's yaw/pitch toward the locked entity while the lock lasts
        if (lockTicks > 0 && player != null && mc.level != null) {
            lockTicks--;
            Entity target = mc.level.getEntity(lockId);
            if (target != null) {
                // Learners aim at their own face height, Crawlers at half a block up, and any
                // other entity at its eye height.
                double face = target instanceof Learner l ? l.faceHeight()
                        : target instanceof Crawler ? 0.5 : target.getEyeHeight();
                double dx = target.getX() - player.getX();
                double dz = target.getZ() - player.getZ();
                double dy = target.getY() + face - player.getEyeY();
                // atan2 gives an angle measured from +X, and subtracting 90 converts it to yaw,
                // where 0 faces +Z. The factor converts radians to degrees.
                float yaw = (float) (Mth.atan2(dz, dx) * 57.295776f) - 90f;
                float pitch = (float) -(Mth.atan2(dy, Math.sqrt(dx * dx + dz * dz)) * 57.295776f);
                // Each tick closes 35% of the remaining angle. wrapDegrees makes the yaw turn take
                // the short way round.
                player.setYRot(player.getYRot() + Mth.wrapDegrees(yaw - player.getYRot()) * 0.35f);
                player.setXRot(Mth.clamp(player.getXRot() + (pitch - player.getXRot()) * 0.35f, -90f, 90f));
            }
        }
    }

    /** 1 = touching distance, 0 = nothing within ~14 blocks, counting Learners and Crawlers alike. */
    private static float nearness(Minecraft mc) {
        if (mc.player == null || mc.level == null) return 0;
        double best = Double.MAX_VALUE;
        // The search covers a box reaching 14 blocks out from the player's bounding box, so
        // entities at its corners can be farther than 14.
        for (Entity e : mc.level.getEntities(mc.player, mc.player.getBoundingBox().inflate(14),
                e -> e instanceof Learner || e instanceof Crawler)) {
            best = Math.min(best, e.distanceTo(mc.player));
        }
        // The result is 1 at 1.5 blocks or closer and falls linearly to 0 at 14. For example, 7.75
        // blocks gives 1 - 6.25/12.5 = 0.5.
        return best == Double.MAX_VALUE ? 0 : (float) Mth.clamp(1 - (best - 1.5) / 12.5, 0.0, 1.0);
    }

    /** Darkened edges, a red tint and static that grow as something comes near. */
    private static void renderPresence(GuiGraphics g, Minecraft mc, float partialTick) {
        float p = Mth.lerp(partialTick, presenceO, presence);
        if (p <= 0.01f) return;
        int w = g.guiWidth();
        int h = g.guiHeight();
        int bands = 10;
        // The bands reach into 32% of the smaller screen side.
        int depth = (int) (Math.min(w, h) * 0.32f);
        for (int i = 0; i < bands; i++) {
            int edge = depth * (i + 1) / bands;
            // The bands overlap, so the darkness stacks toward the border. At full presence, band
            // 0 adds alpha 34 and band 9 adds about 3.
            int alpha = (int) (p * 34 * (1 - (float) i / bands));
            int color = (alpha << 24) | 0x080000;
            g.fill(0, 0, w, edge, color);
            g.fill(0, h - edge, w, h, color);
            g.fill(0, 0, edge, h, color);
            g.fill(w - edge, 0, w, h, color);
        }
        g.fill(0, 0, w, h, (int) (p * 40) << 24 | 0x200000);
        RandomSource r = mc.level.random;
        // The speck count grows with the square of presence: 125 at half presence and 500 at full.
        int specks = (int) (p * p * 500);
        for (int i = 0; i < specks; i++) {
            int x = r.nextInt(w);
            int y = r.nextInt(h);
            g.fill(x, y, x + 1, y + 1, r.nextBoolean() ? 0x50000000 : 0x28FFFFFF);
        }
    }

    // ---- camera (decapitation) ----------------------------------------------------------------

    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        if (decapping) {
            // k runs from 0 to 1 over 14 ticks, and smoothstep eases the tilt in and out toward 78
            // degrees of roll and 35 of pitch.
            float k = Mth.clamp(decapAge + (float) event.getPartialTick(), 0, 14) / 14f;
            float ease = k * k * (3 - 2 * k);
            event.setRoll(event.getRoll() + ease * 78f);
            event.setPitch(event.getPitch() + ease * 35f);
        }
    }

    // ---- fog ----------------------------------------------------------------------------------

    private static float fogAmount(float partialTick) {
        return Mth.lerp(partialTick, fogO, fog);
    }

    @SubscribeEvent
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        float s = fogAmount((float) event.getPartialTick());
        // Below the threshold the vanilla fog is left untouched.
        if (s <= 0.001f) return;
        // pull the fog in to a short range as it thickens
        event.setNearPlaneDistance(Mth.lerp(s, event.getNearPlaneDistance(), 0.0f));
        // The far plane closes in to 11 blocks at full fog.
        event.setFarPlaneDistance(Mth.lerp(s, event.getFarPlaneDistance(), 11f));
        // Cancelling the event is what makes NeoForge apply the changed plane distances.
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onFogColor(ViewportEvent.ComputeFogColor event) {
        float s = fogAmount((float) event.getPartialTick());
        if (s <= 0.001f) return;
        event.setRed(Mth.lerp(s, event.getRed(), 0.03f));
        event.setGreen(Mth.lerp(s, event.getGreen(), 0.03f));
        // The fog colour blends toward near-black with a slightly stronger blue.
        event.setBlue(Mth.lerp(s, event.getBlue(), 0.035f));
    }

    // ---- HUD --------------------------------------------------------------------------------------

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        GuiGraphics g = event.getGuiGraphics();
        int w = g.guiWidth();
        int h = g.guiHeight();
        long time = mc.level.getGameTime();

        renderPresence(g, mc, event.getPartialTick().getGameTimeDeltaPartialTick(false));

        if (distance >= 0 && !mc.options.hideGui) {
            String text = distance <= 3 ? "IT IS HERE" : "IT IS " + distance + " BLOCKS AWAY";
            boolean close = distance <= 12;
            // Within 12 blocks the text alternates between two reds every 3 game ticks.
            int color = close ? ((time / 3) % 2 == 0 ? 0xFFFF2A2A : 0xFF9A0000) : 0xFFB8B0B0;
            g.pose().pushPose();
            g.pose().translate(w / 2f, h - 92, 0);
            g.pose().scale(1.5f, 1.5f, 1);
            g.drawCenteredString(mc.font, text, 0, 0, color);
            g.pose().popPose();
        }

        if (meter >= 0 && !mc.options.hideGui) renderMeter(g, mc.font, w, h, time);

        if (broadcast != null) {
            renderBroadcast(g, mc.font, w, time, event.getPartialTick().getGameTimeDeltaPartialTick(false));
        }

        if (flashTicks > 0) {
            // alternating full-screen flash frames
            g.fill(0, 0, w, h, flashTicks % 2 == 0 ? 0xC0FFFFFF : 0xD0700000);
        }

        if (decapping) {  // red flood as the head comes off
            // The red overlay builds to alpha 210 over the first 20 ticks.
            int alpha = (int) (Mth.clamp(decapAge / 20f, 0, 1) * 210);
            g.fill(0, 0, w, h, (alpha << 24) | 0x5A0000);
        }
    }

    private static void renderMeter(GuiGraphics g, Font font, int w, int h, long time) {
        int barW = 100;
        int x0 = w / 2 - barW / 2;
        int y = h - 62;
        // The level is a fraction of Noise.FULL, clamped to 0..1.
        float level = Mth.clamp(shownMeter / Noise.FULL, 0, 1);
        boolean danger = level > 0.80f;
        int color = danger ? ((time / 3) % 2 == 0 ? 0xFFFF2020 : 0xFF8A0000)
                : level > 0.5f ? 0xFFD08030 : 0xFFB0B0B0;
        g.drawString(font, "NOISE", x0 - font.width("NOISE") - 4, y - 2, 0xFF909090, true);
        g.fill(x0 - 1, y - 1, x0 + barW + 1, y + 5, 0xFF000000);
        g.fill(x0, y, x0 + barW, y + 4, 0xFF202020);
        g.fill(x0, y, x0 + (int) (barW * level), y + 4, color);
        // A one-pixel marker at 80% shows where the danger state begins.
        g.fill(x0 + (int) (barW * 0.80f), y - 1, x0 + (int) (barW * 0.80f) + 1, y + 5, 0xFF5A0000);
        if (danger) {
            g.drawCenteredString(font, "IT'S LISTENING", w / 2, y - 12,
                    (time / 4) % 2 == 0 ? 0xFFC03030 : 0xFF701010);
        }
    }

    private static void renderBroadcast(GuiGraphics g, Font font, int w, long time, float partialTick) {
        // Any kind other than Broadcast.STORM shows the fog text.
        String text = Broadcast.STORM.equals(broadcast) ? STORM_TEXT : FOG_TEXT;
        int top = 6;
        g.fill(0, top, w, top + 30, 0xE0000000);
        boolean blink = (time / 10) % 2 == 0;
        g.fill(0, top, w, top + 12, blink ? 0xFFB00000 : 0xFF600000);
        g.drawCenteredString(font, "EMERGENCY ALERT", w / 2, top + 2, 0xFFFFFFFF);
        g.fill(0, top + 13, w, top + 29, 0xFF2A0000);
        int textW = font.width(text);
        float scroll = (broadcastAge + partialTick) * 1.6f;
        // The text enters at the right edge, moves left 1.6 pixels per tick, and wraps once it has
        // fully left the screen. With w=400 and a 1000-pixel text, the cycle lasts 875 ticks.
        int x = w - (int) (scroll % (w + textW));
        g.drawString(font, text, x, top + 17, 0xFFF0E8C8, false);
        // The level is non-null here because onRenderGui returns early without one.
        RandomSource r = Minecraft.getInstance().level.random;
        for (int i = 0; i < 40; i++) {  // noise streaks over the whole bar
            int sx = r.nextInt(w);
            int sy = top + r.nextInt(30);
            g.fill(sx, sy, sx + 2 + r.nextInt(6), sy + 1, 0x30FFFFFF);
        }
    }

    // ---- text over container screens -------------------------------------------------------------

    @SubscribeEvent
    public static void onScreenRender(ScreenEvent.Render.Post event) {
        // The text only shows over container screens, centred on the container's panel.
        if (!turnText || !(event.getScreen() instanceof AbstractContainerScreen<?> screen)) return;
        GuiGraphics g = event.getGuiGraphics();
        Font font = Minecraft.getInstance().font;
        // One letter is revealed every 4 ticks, so all eleven are showing after 44 ticks.
        int shown = Math.min(TURN.length(), turnAge / 4);
        if (shown == 0) return;
        int cx = screen.getGuiLeft() + screen.getXSize() / 2;
        int cy = screen.getGuiTop() + screen.getYSize() / 2 - 24;
        // Once the word is complete, it dims for 2 ticks out of every 18.
        boolean flicker = turnAge > TURN.length() * 4 && (turnAge / 2) % 9 == 0;
        int color = flicker ? 0xFF2A0000 : 0xFF8A0000;

        g.pose().pushPose();
        // A z of 400 lifts the text above the container's contents.
        g.pose().translate(cx, cy, 400);
        g.pose().scale(2.6f, 2.6f, 1);
        int x = -font.width(TURN) / 2;
        for (int i = 0; i < shown; i++) {
            String letter = String.valueOf(TURN.charAt(i));
            // each letter is nudged by its own jitter offset
            g.drawString(font, letter, x + (i % 3 == 0 ? 0 : TURN_JITTER[(i + 3) % TURN_JITTER.length]),
                    TURN_JITTER[i], color, false);
            // Letters are advanced by their own widths, so the word's total width matches the
            // centring offset computed above.
            x += font.width(letter);
        }
        g.pose().popPose();
    }

    private ClientFx() {
    }
}
