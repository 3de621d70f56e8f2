package com.jalridex.client;

import com.jalridex.ModSounds;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import org.lwjgl.glfw.GLFW;

/**
 * "Cut the line": the line jerks about the track while the knife falls under its own
 * weight. Hold SPACE to lift the knife and keep it over the line until the cut is through;
 * the cut heals while the knife is off the line.
 */
public class LineScreen extends MinigameScreen {

    private static final int TRACK_H = 130;
    private static final float LINE_H = 24;
    private static final float KNIFE_H = 12;

    private final RandomSource random = RandomSource.create();
    private boolean lifting;

    private float knife = TRACK_H - KNIFE_H;   // top edge of the knife
    private float knifeSpeed;
    private float line = TRACK_H / 2f - LINE_H / 2;
    private float lineTarget = line;
    private float nextJerk = 0.8f;
    private float cut = 15f;

    public LineScreen(int game, int duration) {
        super("Cut the line", game, duration);
    }

    @Override
    protected void timeUp() {
        finish(false);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_SPACE) {
            lifting = true;
        }
        return true;
    }

    @Override
    public boolean keyReleased(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_SPACE) {
            lifting = false;
        }
        return true;
    }

    private boolean onLine() {
        // Overlap test with strict inequalities, so edges merely touching do not count as cutting.
        return knife + KNIFE_H > line && knife < line + LINE_H;
    }

    private void simulate(float dt) {
        // Urgency runs from 0 at the start to 1 as ticksLeft reaches 0, e.g. 30 of 120 ticks left
        // gives 0.75.
        float urgency = 1f - (float) ticksLeft / duration;

        // The line jerks to a new target every so often and eases towards it; both get
        // quicker as time runs out.
        nextJerk -= dt;
        if (nextJerk <= 0f) {
            // At urgency 0 the next jerk comes in 1.1 to 1.6 seconds; at urgency 1 in 0.55 to
            // 1.05.
            nextJerk = Mth.lerp(urgency, 1.1f, 0.55f) + random.nextFloat() * 0.5f;
            // The target keeps the whole line inside the track, between 0 and TRACK_H - LINE_H.
            lineTarget = random.nextFloat() * (TRACK_H - LINE_H);
            if (random.nextFloat() < 0.4f) {
                sound(ModSounds.CLICKS, 0.7f, 0.3f);
            }
        }
        // Capping the factor at 1 keeps a long frame from overshooting the target.
        line += (lineTarget - line) * Math.min(1f, dt * Mth.lerp(urgency, 3f, 5.5f));

        // The knife: it falls when you let go and is lifted while you hold.
        knifeSpeed += (lifting ? -320f : 260f) * dt;
        // Terminal speed both ways is 140 pixels per second, so holding or releasing never
        // teleports the knife.
        knifeSpeed = Mth.clamp(knifeSpeed, -140f, 140f);
        knife += knifeSpeed * dt;
        // Hitting either end stops the knife dead instead of bouncing.
        if (knife < 0) {
            knife = 0;
            knifeSpeed = 0;
        } else if (knife > TRACK_H - KNIFE_H) {
            knife = TRACK_H - KNIFE_H;
            knifeSpeed = 0;
        }

        // The cut starts at 15; fully on the line it takes about 4.25 seconds to reach 100, and it
        // heals at 9 per second off it, never below 0.
        cut += (onLine() ? 20f : -9f) * dt;
        cut = Math.max(0, cut);
        if (cut >= 100f) {
            sound(ModSounds.SLASH, 1.3f, 1f);
            finish(true);
        }
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        float dt = frameTime();
        // Simulation stops once finished, but frameTime is still called so the clock stays
        // current.
        if (!isFinished()) {
            simulate(dt);
        }
        super.render(g, mouseX, mouseY, partialTick);

        int cx = width / 2;
        int top = (int) (height * 0.36f);
        int trackW = 34;
        int tx = cx - trackW / 2;

        g.drawCenteredString(font, "CUT THE LINE", cx, top - 30, 0xFFFF2020);
        g.drawCenteredString(font, "hold SPACE to lift the knife - keep it on the line", cx, top - 16, 0xFFB0A0A0);

        // Track.
        g.fill(tx - 2, top - 2, tx + trackW + 2, top + TRACK_H + 2, 0xFF303030);
        g.fill(tx, top, tx + trackW, top + TRACK_H, 0xFF050810);

        // The line itself.
        int ly = top + (int) line;
        g.fill(tx, ly, tx + trackW, ly + (int) LINE_H, onLine() ? 0xFF4A1010 : 0xFF2A0A0A);
        // The string it hangs from, and a mark across its middle.
        int mid = ly + (int) LINE_H / 2;
        g.fill(cx - 1, top, cx + 1, mid, 0xFFB8B8B0);
        g.fill(tx, mid, tx + trackW, mid + 1, 0xFFD0D0C8);

        // The knife, brighter while it is cutting.
        int ky = top + (int) knife;
        g.fill(tx - 6, ky, tx + trackW + 6, ky + (int) KNIFE_H,
                onLine() ? 0xFFF0F0F0 : 0xFFA0A0A8);
        g.fill(tx + trackW + 6, ky + 2, tx + trackW + 14, ky + (int) KNIFE_H - 2, 0xFF3A2A1A);

        // Cut progress.
        int bx = tx + trackW + 24;
        g.fill(bx - 1, top - 1, bx + 7, top + TRACK_H + 1, 0xFF000000);
        int fill = (int) (TRACK_H * Mth.clamp(cut / 100f, 0, 1));
        g.fill(bx, top + TRACK_H - fill, bx + 6, top + TRACK_H, 0xFFE8E0D0);

        g.drawCenteredString(font, String.format("%.1f", Math.max(0, ticksLeft) / 20f), cx, top + TRACK_H + 10, 0xFFAA4040);
    }
}
