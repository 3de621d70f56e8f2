/*
 * Runs a click minigame on a 5x3 grid of stone cells where cracks appear at random and grow each
 * frame, and must be clicked away before reaching full size. Each render frame calls simulate,
 * which spawns cracks on a timer and grows them faster as ticksLeft runs down. simulate turns any
 * crack reaching 1.0 into a breach with a short hand animation. A click clears the crack in the
 * cell under the cursor. The third breach fails the game at once; otherwise timeUp succeeds while
 * breaches stay below three.
 */
package com.jalridex.client;

import com.jalridex.ModSounds;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/**
 * "Seal the wall".
 * Cracks grow on a stone grid; click them before they break through.
 * Cracks appear and grow faster over time. Success = fewer than three
 * breaches when time runs out.
 */
public class WallScreen extends MinigameScreen {

    private static final int COLS = 5;
    private static final int ROWS = 3;
    private static final int CELL = 30;
    private static final int MAX_BREACHES = 3;

    private final RandomSource random = RandomSource.create();

    /**
     * Indexed row * COLS + col, as in both mouseClicked and render; a crack breaks through at 1.0.
     */
    private final float[] crack = new float[COLS * ROWS]; // 0 = intact, else growth
    private final float[] hand = new float[COLS * ROWS];  // push-through anim
    private int breaches;
    /**
     * Seconds until the next crack spawn attempt; the first comes 0.5 s in.
     */
    private float nextCrack = 0.5f;

    public WallScreen(int game, int duration) {
        super("Seal the wall", game, duration);
    }

    @Override
    protected void timeUp() {
        finish(breaches < MAX_BREACHES);
    }

    private int x0() {
        // Centres the 150 px grid, so x0 = width / 2 - 75.
        return width / 2 - COLS * CELL / 2;
    }

    private int y0() {
        return (int) (height * 0.42f);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Mth.floor maps clicks left of or above the grid to negative indexes rather than
        // truncating them to 0, so the bounds check rejects them.
        int col = Mth.floor((mouseX - x0()) / CELL);
        int row = Mth.floor((mouseY - y0()) / CELL);
        if (col >= 0 && row >= 0 && col < COLS && row < ROWS && !isFinished()) {
            int i = row * COLS + col;
            // Clicking an intact cell does nothing; any crack is cleared fully whatever its size.
            if (crack[i] > 0) {
                crack[i] = 0;
                sound(ModSounds.KNOCK, 1.2f, 0.7f);
            }
        }
        return true;
    }

    private void simulate(float dt) {
        // progress runs from 0 to 1 as ticksLeft falls; growth then rises from 1/1.7 to 1/1.05 per
        // second, so a crack breaks after about 1.7 s early and about 1.05 s at the end.
        float progress = 1.0f - (float) ticksLeft / duration;

        // crack growth: slow at first, faster later
        float growth = 1.0f / Mth.lerp(progress, 1.7f, 1.05f);

        nextCrack -= dt;
        if (nextCrack <= 0) {
            // Next attempt in 0.85 to 1.1 s early and 0.4 to 0.65 s late; a pick that lands on an
            // already cracked cell is skipped without retrying.
            nextCrack = Mth.lerp(progress, 0.85f, 0.4f) + random.nextFloat() * 0.25f;
            int i = random.nextInt(crack.length);
            if (crack[i] == 0) {
                // Marks the cell cracked; it starts growing in the loop below during this same
                // frame.
                crack[i] = 0.01f;
                sound(ModSounds.SCRATCH, 1.3f, 0.4f);
            }
        }

        for (int i = 0; i < crack.length; i++) {
            // The hand timer counts down before the intact-cell skip, so it finishes after its
            // cell's crack is reset.
            if (hand[i] > 0) {
                hand[i] -= dt;
            }
            if (crack[i] <= 0) {
                continue;
            }
            crack[i] += growth * dt;
            if (crack[i] >= 1.0f) {
                // Resetting lets the same cell crack again later.
                crack[i] = 0;
                hand[i] = 0.8f;
                breaches++;
                sound(ModSounds.HIT, 0.8f, 1.0f);
                // Third breach ends the game at once; the remaining cells are not updated.
                if (breaches >= MAX_BREACHES) {
                    finish(false);
                    return;
                }
            }
        }
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Simulation runs from render once per frame and stops when the game is finished.
        float dt = frameTime();
        if (!isFinished()) {
            simulate(dt);
        }
        super.render(g, mouseX, mouseY, partialTick);

        int x0 = x0();
        int y0 = y0();
        int cx = width / 2;

        g.drawCenteredString(font, "SEAL THE WALL", cx, y0 - 30, 0xFFFF2020);
        g.drawCenteredString(font, "click the cracks before it gets through",
                cx, y0 - 16, 0xFFB0A0A0);

        g.fill(x0 - 3, y0 - 3, x0 + COLS * CELL + 3, y0 + ROWS * CELL + 3, 0xFF101010);
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLS; col++) {
                int i = row * COLS + col;
                int x = x0 + col * CELL;
                int y = y0 + row * CELL;
                drawStone(g, x, y, i);
                if (crack[i] > 0) {
                    drawCrack(g, x + CELL / 2, y + CELL / 2, crack[i], i);
                }
                if (hand[i] > 0) {
                    drawHand(g, x, y);
                }
            }
        }

        // breach indicators
        for (int i = 0; i < MAX_BREACHES; i++) {
            // Three 8 px squares 12 px apart, each lit red once a breach has happened.
            int x = cx - 18 + i * 12;
            g.fill(x, y0 + ROWS * CELL + 10, x + 8, y0 + ROWS * CELL + 18,
                    i < breaches ? 0xFFFF2020 : 0xFF404040);
        }
        // Math.max keeps the countdown from showing negative seconds.
        g.drawCenteredString(font, String.format("%.1f", Math.max(0, ticksLeft) / 20.0f),
                cx, y0 + ROWS * CELL + 24, 0xFFAA4040);
    }

    private static void drawStone(GuiGraphics g, int x, int y, int seed) {
        g.fill(x, y, x + CELL - 1, y + CELL - 1, 0xFF6E6E6E);
        // pseudo-random pebbles
        int s = seed * 7919 + 13;
        // A fixed integer sequence seeded from the cell index places the same six pebbles every
        // frame; overflow wraps and floorMod keeps offsets in 0..23, inside the cell.
        for (int k = 0; k < 6; k++) {
            s = s * 1103515245 + 12345;
            int fx = x + 2 + Math.floorMod(s >> 8, CELL - 6);
            int fy = y + 2 + Math.floorMod(s >> 16, CELL - 6);
            g.fill(fx, fy, fx + 3, fy + 2, 0xFF575757);
        }
    }

    private static void drawCrack(GuiGraphics g, int cx, int cy, float amount, int seed) {
        // Ray length reaches 15 px, half a cell, at amount 1; e.g. 0.4 gives 6 px.
        int len = (int) (amount * CELL * 0.5f);
        int[][] dirs = {{1, 1}, {-1, 1}, {1, -1}, {-1, -1}, {1, 0}, {0, 1}};
        for (int d = 0; d < dirs.length; d++) {
            // Each ray shifts 0 or 1 px sideways on every fourth step, the choice depending on
            // cell and ray index.
            int wobble = Math.floorMod(seed + d, 2);
            for (int step = 0; step < len; step++) {
                int px = cx + dirs[d][0] * step + (step % 4 == 0 ? wobble : 0);
                int py = cy + dirs[d][1] * step;
                g.fill(px, py, px + 1, py + 1, 0xFF151515);
            }
        }
        if (amount > 0.6f) {
            // nearly broken: fingers poke through
            int reach = (int) ((amount - 0.6f) / 0.4f * 6);
            // Three fingers rise 0 to 6 px as amount goes from 0.6 to 1; e.g. 0.8 gives 3 px.
            for (int f = -1; f <= 1; f++) {
                g.fill(cx + f * 3, cy - reach, cx + f * 3 + 2, cy + 1, 0xFFD8D2C8);
            }
        }
    }

    private static void drawHand(GuiGraphics g, int x, int y) {
        // a flat hand pushing from inside the cell
        g.fill(x + 6, y + 4, x + CELL - 7, y + CELL - 5, 0xFF0A0A0A);
        // Four pale finger strips 4 px apart, each with a dark tip at the top.
        for (int f = 0; f < 4; f++) {
            int fx = x + 8 + f * 4;
            g.fill(fx, y + 2, fx + 2, y + CELL - 8, 0xFFD8D2C8);
            g.fill(fx, y + 1, fx + 2, y + 3, 0xFF201818);
        }
    }
}
