package com.jalridex.client;

import com.jalridex.ModSounds;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import org.lwjgl.glfw.GLFW;

/**
 * Minigame: hold the door. The thing on the other side pushes with varying force;
 * hold space to push back while it forces. Let go before it slams, or the slam
 * throws the door further open.
 */
public class DoorScreen extends MinigameScreen {

    private static final float YOUR_PUSH = 62f;   // hold-space force
    private static final float SLAM = 32f;        // gap forced open by a slam while you're still pushing

    private final RandomSource random = RandomSource.create();

    private boolean pushing;
    /**
     * Clamped to 0..100 each step; reaching 100 ends the game as a loss.
     */
    private float gap = 30f;                      // 0 shut .. 100 open — yours to defend
    private boolean forcing = true;
    private float phaseLeft = 1.4f;
    private float force = 40f;                    // its push while forcing
    private float slamFlash;

    public DoorScreen(int game, int duration) {
        super("Hold the door", game, duration);
    }

    @Override
    protected void timeUp() {
        // Surviving is a pass; only a fully-open door loses.
        finish(gap < 100f);
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        // Every key is consumed, so other keys do nothing while this screen is open.
        if (key == GLFW.GLFW_KEY_SPACE) pushing = true;
        return true;
    }

    @Override
    public boolean keyReleased(int key, int scan, int mods) {
        if (key == GLFW.GLFW_KEY_SPACE) pushing = false;
        return true;
    }

    private void simulate(float dt) {
        // Goes 0 at start to 1 at time-up; e.g. halfway through the gather pause is 0.75 to 1.05 s
        // and force 45 to 57.
        float pressure = 1f - (float) ticksLeft / duration;   // it pushes harder and changes its mind faster as you hold

        phaseLeft -= dt;
        if (forcing) {
            // With space held, net is force minus 62; force never exceeds 67, so holding almost
            // always closes the gap.
            float net = force - (pushing ? YOUR_PUSH : 0f);   // your push subtracts from its push
            gap += net * dt;
            // Phase timer counts down in both phases; when forcing ends, it gathers before the
            // next slam.
            if (phaseLeft <= 0f) {
                forcing = false;
                phaseLeft = Mth.lerp(pressure, 0.9f, 0.6f) + random.nextFloat() * 0.3f;
            }
        } else {
            gap -= 6f * dt;                                   // slow recoil while it gathers
            if (phaseLeft <= 0f) {
                // The slam hits only if space is still held when the gather timer runs out;
                // releasing avoids it.
                if (pushing) {
                    gap += SLAM;                              // you were holding it when it slammed
                    slamFlash = 0.3f;
                    sound(ModSounds.HIT, 0.7f, 1.0f);
                } else {
                    sound(ModSounds.KNOCK, 0.6f, 1.0f);
                }
                forcing = true;
                force = Mth.lerp(pressure, 35f, 55f) + random.nextFloat() * 12f;
                phaseLeft = 1.0f + random.nextFloat() * 1.2f;
            }
        }
        gap = Mth.clamp(gap, 0f, 100f);
        if (slamFlash > 0f) slamFlash -= dt;
        // A loss can end the game before time-up; timeUp passes anything under 100.
        if (gap >= 100f) finish(false);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        float dt = frameTime();
        // Simulation is driven by frame time inside render, so it pauses when the screen is not
        // drawn.
        if (!isFinished()) simulate(dt);

        super.render(g, mouseX, mouseY, partialTick);

        int cx = width / 2;
        int top = (int) (height * 0.38f);
        int doorW = 120, doorH = 120;
        int x0 = cx - doorW / 2;

        g.drawCenteredString(font, "HOLD THE DOOR", cx, top - 34, 0xFFFF2020);
        g.drawCenteredString(font, "hold SPACE  -  let go when its fingers do", cx, top - 20, 0xFFB0A0A0);

        // door frame
        g.fill(x0 - 4, top - 4, x0 + doorW + 4, top + doorH, 0xFF2A1A10);
        g.fill(x0, top, x0 + doorW, top + doorH, 0xFF000000); // the opening

        // door slab: a rectangle whose right edge steals in as the gap opens
        int gapPx = (int) (doorW * 0.85f * gap / 100f);
        int doorRight = x0 + doorW - gapPx;
        g.fill(x0, top, doorRight, top + doorH, slamFlash > 0 ? 0xFF8A5030 : 0xFF5C3A1E);
        for (int y = top + 10; y < top + doorH; y += 22)
            g.fill(x0 + 6, y, doorRight - 6, y + 1, 0xFF3E2612);
        // handle
        g.fill(doorRight - 14, top + doorH / 2 - 2, doorRight - 10, top + doorH / 2 + 2, 0xFF1A1A1A);

        // it on the other side: fingers at the seam, pushing when it's forcing
        if (forcing && gapPx > 2) {
            for (int i = 0; i < 4; i++) {
                int fy = top + 34 + i * 9;
                g.fill(doorRight, fy, doorRight + Math.min(gapPx, 7), fy + 3, 0xFFD8D2C8);
                g.fill(doorRight - 2, fy, doorRight, fy + 3, 0xFF201818);
            }
        }
        // an eye at the seam once the gap is wide
        if (gapPx > 26) {
            int ex = doorRight + Math.min(gapPx / 2, 30), ey = top + 20;
            g.fill(ex - 3, ey - 2, ex + 3, ey + 2, 0xFFE8E4DC);
            g.fill(ex - 1, ey - 1, ex + 1, ey + 1, 0xFF000000);
        }

        // gap meter
        int barW = 160, by = top + doorH + 10;
        g.fill(cx - barW / 2 - 1, by - 1, cx + barW / 2 + 1, by + 6, 0xFF000000);
        g.fill(cx - barW / 2, by, cx - barW / 2 + (int) (barW * gap / 100f), by + 5,
                gap > 70f ? 0xFFFF2020 : 0xFF8A0000);
        // Ticks shown as seconds at 20 per second, never below zero.
        g.drawCenteredString(font, String.format("%.1f", Math.max(0, ticksLeft) / 20f), cx, by + 12, 0xFFAA4040);
    }
}
