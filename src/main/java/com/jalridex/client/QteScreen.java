/*
 * Runs a run of six keys drawn from W, A, S and D, each with its own window in ticks. keyPressed
 * moves index forward on a match, refills the window, and succeeds after the sixth key; tick fails
 * the game when the current window empties.
 */
package com.jalridex.client;

import com.jalridex.ModSounds;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import org.lwjgl.glfw.GLFW;

/**
 * "Keep it away from you": a short random run of keys to hit in order. Each one has its
 * own window; hit the wrong key and the window is cut in half rather than ending the game.
 */
public class QteScreen extends MinigameScreen {

    private static final String[] NAMES = {"W", "A", "S", "D"};
    private static final int COUNT = 6;

    private final RandomSource random = RandomSource.create();
    private final int[] sequence = new int[COUNT];
    private final int perKey;
    private int index;
    private int keyTicks;

    public QteScreen(int game, int duration) {
        super("Keep it away", game, duration);
        // Each key gets an equal share of the total time, but never less than 8 ticks; for
        // example, a duration of 60 gives 10 ticks and a duration of 30 gives 8.
        this.perKey = Math.max(8, duration / COUNT);
        this.keyTicks = perKey;
        for (int i = 0; i < COUNT; i++) {
            int k;
            do {   // no key twice in a row
                k = random.nextInt(NAMES.length);
            } while (i > 0 && k == sequence[i - 1]);
            sequence[i] = k;
        }
    }

    @Override
    protected void timeUp() {
        finish(false);
    }

    @Override
    public void tick() {
        // Replaces the base countdown, so only the current key's window counts down here.
        if (!isFinished() && --keyTicks <= 0) {
            finish(false);
        }
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        int pressed = switch (keyCode) {
            case GLFW.GLFW_KEY_W, GLFW.GLFW_KEY_UP -> 0;
            case GLFW.GLFW_KEY_A, GLFW.GLFW_KEY_LEFT -> 1;
            case GLFW.GLFW_KEY_S, GLFW.GLFW_KEY_DOWN -> 2;
            case GLFW.GLFW_KEY_D, GLFW.GLFW_KEY_RIGHT -> 3;
            default -> -1;
        };
        if (pressed < 0 || isFinished()) {
            return true;
        }
        if (pressed == sequence[index]) {
            index++;
            sound(ModSounds.HIT, 1.6f, 0.4f);
            if (index >= COUNT) {
                finish(true);
            } else {
                keyTicks = perKey;
            }
        } else {
            // A wrong key halves what is left of the window without going below one tick, e.g. 9
            // becomes 4; from 1 it stays 1, and the next tick fails the game.
            keyTicks = Math.max(1, keyTicks / 2);
            sound(ModSounds.HIT, 0.8f, 1f);
        }
        return true;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // Once the last key is hit, index equals COUNT and sequence[index] would be out of range.
        if (index >= COUNT) {
            return;
        }
        int cx = width / 2;
        int cy = (int) (height * 0.62f);

        g.drawCenteredString(font, "KEEP IT AWAY FROM YOU", cx, cy - 52, 0xFFE0D0D0);

        // The countdown for this key: the box drains as its time runs out.
        int size = 36;
        // Taking off partialTick makes the box drain smoothly between ticks, e.g. keyTicks 5,
        // partialTick 0.5 and perKey 10 give 0.45.
        float left = Mth.clamp((keyTicks - partialTick) / perKey, 0f, 1f);
        g.fill(cx - size / 2 - 2, cy - size / 2 - 2, cx + size / 2 + 2, cy + size / 2 + 2,
                left < 0.35f ? 0xFFFF2020 : 0xFFFFFFFF);
        g.fill(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2, 0xFF0A0A0A);
        int fill = (int) (size * left);
        g.fill(cx - size / 2, cy + size / 2 - fill, cx + size / 2, cy + size / 2, 0xFF3A0808);

        g.pose().pushPose();
        g.pose().translate(cx, cy - 8, 0);
        g.pose().scale(2.5f, 2.5f, 1f);
        g.drawCenteredString(font, NAMES[sequence[index]], 0, 0, 0xFFFFFFFF);
        g.pose().popPose();

        // The run so far: done, current and still to come.
        int dots = 48;
        for (int i = 0; i < COUNT; i++) {
            // The dots sit 8 pixels apart and start 24 pixels left of centre, so the sixth dot
            // ends 21 pixels right of it.
            int x = cx - dots / 2 + i * 8;
            g.fill(x, cy + size / 2 + 10, x + 5, cy + size / 2 + 15,
                    i < index ? 0xFF606060 : i == index ? 0xFFFFFFFF : 0xFF8A0000);
        }
    }
}
