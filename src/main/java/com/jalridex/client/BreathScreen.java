/*
 * Runs a timed breath-holding minigame that is simulated from render each frame. Phases cycle
 * QUIET, WARN, LISTENING. Holding SPACE drains the breath bar, and letting go refills it. During
 * LISTENING, breathing or moving the mouse counts as being heard. The result is decided by the
 * number of hears: reaching MAX_HEARD ends the game as a loss, and otherwise timeUp ends it as a
 * win.
 */
package com.jalridex.client;

import com.jalridex.ModSounds;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import org.lwjgl.glfw.GLFW;

/** Minigame: breathe while it is quiet; when it starts listening, hold SPACE and keep the mouse still. */
public class BreathScreen extends MinigameScreen {

    private static final int MAX_HEARD = 3;

    /**
     * Cycle order is fixed: QUIET to WARN to LISTENING and back to QUIET, advanced when phaseLeft
     * runs out.
     */
    private enum Phase { QUIET, WARN, LISTENING }

    private final RandomSource random = RandomSource.create();

    private boolean holding;
    private float breath = 100;
    private Phase phase = Phase.QUIET;
    /**
     * The first QUIET phase lasts 1.5 units of frame time before the first warning.
     */
    private float phaseLeft = 1.5f;

    /**
     * Caps hears at one per LISTENING window. It is cleared only when a new window opens.
     */
    private boolean heardThisTime;
    private int heard;
    private float heardFlash;

    private double lastMouseX = Double.NaN;
    private double lastMouseY = Double.NaN;
    /**
     * Manhattan distance the cursor has travelled, in screen coordinates. It only builds up while
     * LISTENING, because simulate zeroes it in every other phase.
     */
    private float mouseMoved;

    public BreathScreen(int game, int duration) {
        super("Hold your breath", game, duration);
    }

    @Override
    protected void timeUp() {
        // Winning means fewer than MAX_HEARD hears, so two hears still pass.
        finish(heard < MAX_HEARD);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_SPACE) holding = true;
        // Returning true marks every key as handled, not just SPACE.
        return true;
    }

    @Override
    public boolean keyReleased(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_SPACE) holding = false;
        return true;
    }

    @Override
    public void mouseMoved(double mouseX, double mouseY) {
        // The NaN check skips the first event, so the cursor's starting position does not count as
        // movement.
        if (!Double.isNaN(lastMouseX)) mouseMoved += (float) (Math.abs(mouseX - lastMouseX) + Math.abs(mouseY - lastMouseY));
        lastMouseX = mouseX;
        lastMouseY = mouseY;
    }

    private void heard() {
        if (heardThisTime) return;
        heardThisTime = true;
        heard++;
        heardFlash = 0.5f;
        sound(ModSounds.BREATH, 0.7f, 1.0f);
        // Reaching the third hear ends the game immediately as a loss, before the timer runs out.
        if (heard >= MAX_HEARD) finish(false);
    }

    private void simulate(float dt) {
        // Progress rises from 0 toward 1 as ticksLeft falls, and it scales the difficulty below.
        float progress = 1 - (float) ticksLeft / duration;

        // breath
        if (holding) {
            // The drain per unit of frame time rises from 20 at the start to 26 at the end. A full
            // bar of 100 lasts 5 units early and about 3.85 units late.
            breath -= Mth.lerp(progress, 20, 26) * dt;
            if (breath <= 0) {
                // Running out forces a gasp, releases the hold and restarts the bar at 30.
                breath = 30;
                holding = false;
                sound(ModSounds.BREATH, 1.3f, 0.8f);  // the gasp
                if (phase == Phase.LISTENING) heard();
                else {
                    // A gasp outside LISTENING still counts as a hear. It leaves heardThisTime
                    // alone and plays no second breath sound, because the gasp already played one.
                    heard++;
                    heardFlash = 0.5f;
                    if (heard >= MAX_HEARD) finish(false);
                }
            }
        } else {
            // Refilling at 38 per unit of frame time takes about 1.84 units to go from 30 back to
            // 100.
            breath = Math.min(100, breath + 38 * dt);
        }

        // phases
        phaseLeft -= dt;
        if (phaseLeft <= 0) {
            switch (phase) {
                case QUIET -> {
                    phase = Phase.WARN;
                    // The warning shortens from 0.7 at the start to 0.45 near the end.
                    phaseLeft = Mth.lerp(progress, 0.7f, 0.45f);
                }
                case WARN -> {
                    phase = Phase.LISTENING;
                    // LISTENING lasts a random 1.4 to 2.6 units. Movement and the hear flag are
                    // reset so each window starts fresh.
                    phaseLeft = 1.4f + random.nextFloat() * 1.2f;
                    heardThisTime = false;
                    mouseMoved = 0;
                    sound(ModSounds.WHISPER, 0.6f, 0.4f);
                }
                case LISTENING -> {
                    phase = Phase.QUIET;
                    // The quiet gap shrinks from 2.2 to 1.2, plus up to 0.8 of random length.
                    phaseLeft = Mth.lerp(progress, 2.2f, 1.2f) + random.nextFloat() * 0.8f;
                }
            }
        }

        // listening punishes you for breathing OR fidgeting
        if (phase == Phase.LISTENING && (!holding || mouseMoved > 6)) heard();
        // Zeroing movement outside LISTENING means mouse motion before the window opens is not
        // held against the player.
        if (phase != Phase.LISTENING) mouseMoved = 0;

        if (heardFlash > 0) heardFlash -= dt;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        float dt = frameTime();
        // The simulation advances only from render, once per frame, and stops as soon as the game
        // has finished.
        if (!isFinished()) simulate(dt);

        super.render(g, mouseX, mouseY, partialTick);

        // A translucent red wash shows while heardFlash counts down from 0.5.
        if (heardFlash > 0) g.fill(0, 0, width, height, 0x60700000);

        int cx = width / 2;
        int cy = (int) (height * 0.5f);

        String title;
        String hint;
        int color;
        switch (phase) {
            case WARN -> { title = "..."; hint = ""; color = 0xFFC08080; }
            case LISTENING -> { title = "IT'S LISTENING"; hint = "hold SPACE. don't move."; color = 0xFFFF2020; }
            default -> { title = "breathe"; hint = "let go of SPACE"; color = 0xFF909090; }
        }

        g.pose().pushPose();
        g.pose().translate(cx, cy - 40, 0);
        g.pose().scale(2.5f, 2.5f, 1);
        g.drawCenteredString(font, title, 0, 0, color);
        g.pose().popPose();

        g.drawCenteredString(font, hint, cx, cy - 10, 0xFFB0A0A0);

        // breath bar
        int barW = 140;
        g.drawCenteredString(font, holding ? "holding your breath" : "breathing", cx, cy + 8, 0xFF808080);
        g.fill(cx - barW / 2 - 1, cy + 19, cx + barW / 2 + 1, cy + 26, 0xFF000000);
        // The fill width is proportional to breath, so 50 fills 70 of the 140 pixels. The bar
        // turns red below 25.
        g.fill(cx - barW / 2, cy + 20, cx - barW / 2 + (int) (barW * breath / 100), cy + 25,
                breath < 25 ? 0xFFFF2020 : 0xFFB8C4CC);

        // heard pips
        for (int i = 0; i < MAX_HEARD; i++) {
            // Three 8-pixel pips sit 12 pixels apart, at cx-18, cx-6 and cx+6. Pips up to the hear
            // count are drawn red.
            int x = cx - 18 + i * 12;
            g.fill(x, cy + 34, x + 8, cy + 42, i < heard ? 0xFFFF2020 : 0xFF404040);
        }

        // Dividing ticks by 20 shows the remaining time in seconds, and it is clamped so it never
        // goes negative.
        g.drawCenteredString(font, String.format("%.1f", Math.max(0, ticksLeft) / 20f), cx, cy + 50, 0xFFAA4040);
    }
}
