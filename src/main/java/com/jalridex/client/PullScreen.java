package com.jalridex.client;

import com.jalridex.ModSounds;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import org.lwjgl.glfw.GLFW;

/**
 * "It has your legs": press A and D in alternation to drag yourself clear. Repeating a key
 * loses ground, progress drains on its own and the floor yanks you back now and then;
 * reaching 100% wins.
 */
public class PullScreen extends MinigameScreen {

    private static final float PER_PULL = 5.5f;
    private static final float DRAIN = 5f;
    private static final float YANK = 11f;

    private final RandomSource random = RandomSource.create();
    private float progress;
    /** -1 last pulled A, 1 last pulled D, 0 before the first pull. */
    private int lastKey;
    private float yankIn = 1.4f;
    private float wrong;

    public PullScreen(int game, int duration) {
        super("It has your legs", game, duration);
    }

    @Override
    protected void timeUp() {
        finish(false);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        int key = switch (keyCode) {
            case GLFW.GLFW_KEY_A, GLFW.GLFW_KEY_LEFT -> -1;
            case GLFW.GLFW_KEY_D, GLFW.GLFW_KEY_RIGHT -> 1;
            default -> 0;
        };
        if (key != 0 && !isFinished()) {
            pull(key);
        }
        return true;
    }

    private void pull(int key) {
        // Repeating a key does not update lastKey, so the next press of the other key still
        // counts.
        if (key == lastKey) {
            // Same leg twice: lose some ground.
            progress = Math.max(0, progress - 3f);
            wrong = 0.25f;
            return;
        }
        lastKey = key;
        progress += PER_PULL;
        if (progress >= 100f) {
            finish(true);
        }
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        float dt = frameTime();
        if (!isFinished()) {
            // Drain of 5 per second against 5.5 per pull means about one pull per 1.1 seconds only
            // holds steady, before yanks.
            progress = Math.max(0, progress - DRAIN * dt);
            yankIn -= dt;
            if (yankIn <= 0f) {
                // Yanks arrive every 1 to 1.8 seconds after the first at 1.4, each costing 11, two
                // pulls' worth.
                yankIn = 1f + random.nextFloat() * 0.8f;
                progress = Math.max(0, progress - YANK);
                sound(ModSounds.HIT, 0.6f, 0.8f);
            }
        }
        // The red flash fades even after finishing, since it is purely visual.
        wrong = Math.max(0, wrong - dt);

        super.render(g, mouseX, mouseY, partialTick);
        int cx = width / 2;
        int cy = (int) (height * 0.58f);

        g.pose().pushPose();
        g.pose().translate(cx, cy - 58, 0);
        g.pose().scale(3f, 3f, 1f);
        g.drawCenteredString(font, "IT HAS YOUR LEGS", 0, 0, 0xFFFF2020);
        g.pose().popPose();

        g.drawCenteredString(font, "PULL FREE", cx, cy - 26, 0xFFE0D0D0);

        // The two keys - lit while they are the next to press.
        key(g, cx - 34, cy - 8, "A", lastKey != -1);
        key(g, cx + 14, cy - 8, "D", lastKey != 1);

        // How far you have dragged yourself up.
        int barW = 180;
        int x0 = cx - barW / 2;
        int y0 = cy + 22;
        g.fill(x0 - 2, y0 - 2, x0 + barW + 2, y0 + 12, 0xFF000000);
        g.fill(x0, y0, x0 + barW, y0 + 10, 0xFF3A0A0A);
        g.fill(x0, y0, x0 + (int) (barW * Mth.clamp(progress / 100f, 0, 1)), y0 + 10, 0xFFE8E0D0);

        g.drawCenteredString(font, String.format("%.1f", Math.max(0, ticksLeft) / 20f), cx, y0 + 18, 0xFFAA4040);
    }

    private void key(GuiGraphics g, int x, int y, String label, boolean next) {
        // A wrong press flashes the key that is not next, which is the one just repeated, in red.
        int border = wrong > 0f && !next ? 0xFFFF2020 : next ? 0xFFFFFFFF : 0xFF505050;
        g.fill(x, y, x + 20, y + 20, border);
        g.fill(x + 2, y + 2, x + 18, y + 18, 0xFF101010);
        g.drawCenteredString(font, label, x + 10, y + 6, next ? 0xFFFFFFFF : 0xFF707070);
    }
}
