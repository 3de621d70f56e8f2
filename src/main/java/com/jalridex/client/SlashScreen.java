/*
 * Runs a dodge minigame in which a heart, steered by held movement keys, must survive slash and
 * wall attacks inside a 150x100 box until timeUp, succeeding only with HP left. Key events set
 * four direction flags. Each render frame calls simulate before drawing. simulate moves the heart,
 * counts down invulnerability, spawns waves on a shrinking timer, and advances, expires and
 * hit-tests every live Attack. Attacks share the screen's random source and sound calls, and draw
 * in box-local coordinates offset by the box origin.
 */
package com.jalridex.client;

import com.jalridex.ModSounds;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import org.lwjgl.glfw.GLFW;

/**
 * "It holds you up".
 * Move a tiny heart around a black box with WASD / arrows; survive warned,
 * telegraphed attacks (aimed blades, claw clusters, sweeping walls)
 * for the full duration. Attacks come faster as the fight goes on.
 */
public class SlashScreen extends MinigameScreen {

    private static final int BOX_W = 150;
    private static final int BOX_H = 100;
    /**
     * Straight-line speed; with the diagonal scaling in simulate, a diagonal move also covers
     * about 95 px per second.
     */
    private static final float SPEED = 95.0f;      // heart px/sec
    private static final int MAX_HP = 20;
    /**
     * With MAX_HP of 20, five hits bring hp to 0 and end the fight in failure.
     */
    private static final int HIT = 4;              // damage per hit
    /**
     * Added to every Slash's warn time in its constructor, so aimed(0.75f) actually telegraphs for
     * 0.85 s.
     */
    private static final float WARN_BONUS = 0.1f;  // extra telegraph time

    /** 7x6 mini heart, 'X' = filled. */
    private static final String[] HEART = {
            ".XX.XX.",
            "XXXXXXX",
            "XXXXXXX",
            ".XXXXX.",
            "..XXX..",
            "...X...",
    };

    private final RandomSource random = RandomSource.create();

    /**
     * Live attacks, appended by the wave helpers, removed by simulate once done() and drawn in
     * insertion order.
     */
    private final List<Attack> attacks = new ArrayList<>();

    // heart state, box-local coords
    private float hx = BOX_W / 2f, hy = BOX_H / 2f;
    private int hp = MAX_HP;
    /**
     * Seconds of post-hit invulnerability left; hits are ignored and the heart blinks while it is
     * positive.
     */
    private float hurtTime;
    /**
     * Seconds since the fight started, summed from frame times; drives difficulty progress, the
     * time bar and the control hint.
     */
    private float elapsed;
    /**
     * Countdown in seconds to the next wave; the first one comes 1.3 s in.
     */
    private float nextAttack = 1.3f;

    private boolean up, down, left, right;

    public SlashScreen(int game, int duration) {
        super("It holds you up", game, duration);
    }

    /**
     * Fight length in seconds, taking duration at 20 units per second, the unit elapsed counts in.
     */
    private float total() {
        return duration / 20.0f;
    }

    @Override
    protected void timeUp() {
        finish(hp > 0);
    }

    // ----- simulation -----

    private void simulate(float dt) {
        elapsed += dt;

        float dx = (right ? 1 : 0) - (left ? 1 : 0);
        float dy = (down ? 1 : 0) - (up ? 1 : 0);
        // Scaling each axis by about 1/√2 when two keys are held keeps diagonal speed equal to
        // straight speed.
        if (dx != 0 && dy != 0) {
            dx *= 0.7071f;
            dy *= 0.7071f;
        }
        // Clamping 4 px from each edge keeps the heart, drawn about 3 px around its centre, inside
        // the box.
        hx = Mth.clamp(hx + dx * SPEED * dt, 4, BOX_W - 4);
        hy = Mth.clamp(hy + dy * SPEED * dt, 4, BOX_H - 4);

        if (hurtTime > 0) {
            hurtTime -= dt;
        }

        float progress = Mth.clamp(elapsed / total(), 0.0f, 1.0f);

        nextAttack -= dt;
        // Waves stop once fewer than 0.8 s remain; the gap to the next wave shrinks with progress,
        // e.g. 1.25 s at the start, 0.875 s halfway, 0.5 s at the end.
        if (nextAttack <= 0 && elapsed < total() - 0.8f) {
            wave(progress);
            nextAttack = Mth.lerp(progress, 1.25f, 0.5f);
        }

        // The iterator lets expired attacks be removed mid-loop; t advances before update so a
        // Slash plays its sound on the frame its warn time passes.
        Iterator<Attack> it = attacks.iterator();
        while (it.hasNext()) {
            Attack a = it.next();
            a.t += dt;
            a.update();
            if (a.done()) {
                it.remove();
            } else if (hurtTime <= 0 && a.hits(hx, hy)) {
                hurt();
                // Stop processing once the fatal hit has finished the game.
                if (isFinished()) {
                    return;
                }
            }
        }
    }

    /**
     * Removes HIT hp, grants 0.9 s of invulnerability and plays the hit sound with a random value
     * from 0.9 to 1.1; fails the game at or below zero.
     */
    private void hurt() {
        hp -= HIT;
        hurtTime = 0.9f;
        sound(ModSounds.HIT, 0.9f + random.nextFloat() * 0.2f, 1.0f);
        if (hp <= 0) {
            finish(false);
        }
    }

    /** Pick an attack pattern for the current progress through the fight. */
    private void wave(float progress) {
        // Three phases by progress: below 0.25 single aimed slashes or slow sweeps, below 0.6
        // adding claw clusters, then paired slashes, faster sweeps or a slash with a sweep; e.g.
        // progress 0.4 with r = 0.5 runs claws(0.65f).
        float r = random.nextFloat();
        if (progress < 0.25f) {
            if (r < 0.7f) {
                aimed(0.75f);
            } else {
                sweep(85);
            }
        } else if (progress < 0.6f) {
            if (r < 0.4f) {
                aimed(0.6f);
            } else if (r < 0.7f) {
                claws(0.65f);
            } else {
                sweep(105);
            }
        } else {
            if (r < 0.3f) {
                aimed(0.5f);
                aimed(0.55f); // paired
            } else if (r < 0.6f) {
                claws(0.55f);
            } else if (r < 0.8f) {
                sweep(125);
            } else {
                aimed(0.45f);
                sweep(110);
            }
        }
    }

    private void aimed(float warn) {
        // Aims at the heart's current spot with up to 3 px of jitter per axis; an angle in [0, π)
        // covers every line direction, since a line is symmetric.
        attacks.add(new Slash(hx + random.nextFloat() * 6 - 3,
                hy + random.nextFloat() * 6 - 3,
                random.nextFloat() * (float) Math.PI, warn));
    }

    private void claws(float warn) {
        // (nx, ny) is the unit normal to the slash line, so the three parallel slashes sit 16 px
        // apart across it, with the outer two striking 0.05 s after the centre one.
        float angle = random.nextFloat() * (float) Math.PI;
        float nx = -Mth.sin(angle);
        float ny = Mth.cos(angle);
        for (int k = -1; k <= 1; k++) {
            attacks.add(new Slash(hx + nx * k * 16, hy + ny * k * 16, angle,
                    warn + Math.abs(k) * 0.05f));
        }
    }

    private void sweep(float speed) {
        float gapH = 30;
        // Gap top lies between 8 and 62, so the 30 px gap stays at least 8 px from both box edges.
        float gapY = 8 + random.nextFloat() * (BOX_H - 16 - gapH);
        attacks.add(new Sweep(random.nextBoolean(), gapY, gapH, speed));
    }

    // ----- attacks -----

    private abstract static class Attack {
        float t; // seconds since spawn

        /**
         * Default does nothing; called each frame right after t advances.
         */
        void update() {
        }

        abstract boolean done();

        abstract boolean hits(float x, float y);

        abstract void draw(GuiGraphics g, int ox, int oy);
    }

    /** Telegraphed directed slash — a line through a point. */
    private final class Slash extends Attack {
        /**
         * Seconds the slash can hurt after the warning; FADE is the following draw-only afterglow
         * before removal.
         */
        static final float ACTIVE = 0.16f;
        static final float FADE = 0.3f;
        final float cx, cy, angle, warn;
        /**
         * Set once so the slash sound plays only one time.
         */
        boolean struck;

        Slash(float cx, float cy, float angle, float warn) {
            this.cx = cx;
            this.cy = cy;
            this.angle = angle;
            this.warn = warn + WARN_BONUS;
        }

        @Override
        void update() {
            if (!struck && t >= warn) {
                struck = true;
                sound(ModSounds.SLASH, 0.85f + random.nextFloat() * 0.3f, 0.8f);
            }
        }

        boolean active() {
            return t >= warn && t < warn + ACTIVE;
        }

        @Override
        boolean done() {
            // E.g. aimed(0.75f): warning until 0.85 s, harmful until 1.01 s, removed after 1.31 s.
            return t > warn + ACTIVE + FADE;
        }

        @Override
        boolean hits(float x, float y) {
            if (!active()) {
                return false;
            }
            // Perpendicular distance from the point to the line through (cx, cy) along angle;
            // under 6 px counts, about the half-width of the drawn red band.
            float d = Math.abs((x - cx) * Mth.sin(angle) - (y - cy) * Mth.cos(angle));
            return d < 6.0f;
        }

        @Override
        void draw(GuiGraphics g, int ox, int oy) {
            // Translating to the slash point and rotating by angle lets every phase be a
            // horizontal 400 px bar; the scissor in render crops it to the box.
            g.pose().pushPose();
            g.pose().translate(ox + cx, oy + cy, 0.0f);
            g.pose().mulPose(Axis.ZP.rotation(angle));
            if (t < warn) {
                // telegraph line, faster blink as it gets close
                int rate = t > warn * 0.6f ? 40 : 20;
                if ((int) (t * rate) % 2 == 0) {
                    g.fill(-200, 0, 200, 1, 0xB0FF2020);
                }
            } else if (active()) {
                g.fill(-200, -6, 200, 7, 0xFF8A0000);
                g.fill(-200, -3, 200, 4, 0xFFFFFFFF);
            } else {
                // Alpha falls from 170 to 0 across FADE, e.g. 85 halfway through the afterglow.
                float f = 1.0f - (t - warn - ACTIVE) / FADE;
                int alpha = (int) (Mth.clamp(f, 0, 1) * 170);
                g.fill(-200, -2, 200, 3, (alpha << 24) | 0x700000);
            }
            g.pose().popPose();
        }
    }

    /** A full-height wall sweeping across, broken by one safe gap. */
    private final class Sweep extends Attack {
        static final float W = 6.0f;
        final boolean fromLeft;
        final float gapY, gapH, speed;

        Sweep(boolean fromLeft, float gapY, float gapH, float speed) {
            this.fromLeft = fromLeft;
            this.gapY = gapY;
            this.gapH = gapH;
            this.speed = speed;
        }

        float x() {
            // Starts 10 px outside the chosen edge and moves speed px per second across.
            return fromLeft ? -10 + t * speed : BOX_W + 10 - t * speed;
        }

        @Override
        boolean done() {
            // Removed after travelling 174 px, e.g. about 2.05 s at speed 85.
            return t * speed > BOX_W + 24;
        }

        @Override
        boolean hits(float px, float py) {
            // A hit needs the heart within the wall's half-width plus 2.5 px and outside the gap
            // shrunk by 2.5 px at each edge, so grazing a gap edge still counts.
            if (Math.abs(px - x()) > W / 2 + 2.5f) {
                return false;
            }
            return py < gapY + 2.5f || py > gapY + gapH - 2.5f;
        }

        @Override
        void draw(GuiGraphics g, int ox, int oy) {
            int x = ox + (int) x();
            int gapTop = oy + (int) gapY;
            int gapBottom = oy + (int) (gapY + gapH);
            // Wall segments above and below the gap, then short red marks on the gap's two edges.
            g.fill(x - 3, oy, x + 3, gapTop, 0xFFE8E0D0);
            g.fill(x - 3, gapBottom, x + 3, oy + BOX_H, 0xFFE8E0D0);
            g.fill(x - 1, gapTop, x + 1, gapTop + 4, 0xFF8A0000);
            g.fill(x - 1, gapBottom - 4, x + 1, gapBottom, 0xFF8A0000);
        }
    }

    // ----- input -----

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Returning true consumes every key, including ones setKey ignores.
        setKey(keyCode, true);
        return true;
    }

    public boolean keyReleased(int keyCode, int scanCode, int modifiers) {
        setKey(keyCode, false);
        return true;
    }

    private void setKey(int keyCode, boolean held) {
        switch (keyCode) {
            case GLFW.GLFW_KEY_W, GLFW.GLFW_KEY_UP -> up = held;
            case GLFW.GLFW_KEY_S, GLFW.GLFW_KEY_DOWN -> down = held;
            case GLFW.GLFW_KEY_A, GLFW.GLFW_KEY_LEFT -> left = held;
            case GLFW.GLFW_KEY_D, GLFW.GLFW_KEY_RIGHT -> right = held;
            default -> {
            }
        }
    }

    // ----- rendering -----

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Simulation runs from render once per frame and stops when the game is finished, while
        // drawing continues.
        float dt = frameTime();
        if (!isFinished()) {
            simulate(dt);
        }
        super.render(g, mouseX, mouseY, partialTick);

        // Box centred horizontally, with its centre at 60% of screen height.
        int ox = (width - BOX_W) / 2;
        int oy = (int) (height * 0.6f) - BOX_H / 2;
        g.fill(ox - 3, oy - 3, ox + BOX_W + 3, oy + BOX_H + 3, 0xFFFFFFFF);
        g.fill(ox, oy, ox + BOX_W, oy + BOX_H, 0xFF000000);

        // Clips the 400 px slash bars and off-box sweep walls to the box.
        g.enableScissor(ox, oy, ox + BOX_W, oy + BOX_H);
        for (Attack a : attacks) {
            a.draw(g, ox, oy);
        }
        g.disableScissor();

        // While invulnerable, the heart shows only on alternate 1/12 s intervals.
        if (hurtTime <= 0 || (int) (hurtTime * 12) % 2 == 0) {
            drawHeart(g, ox + (int) hx, oy + (int) hy);
        }

        // time bar
        int timeW = (int) (BOX_W * Mth.clamp(1.0f - elapsed / total(), 0, 1));
        // Time bar shrinks from BOX_W to 0 as elapsed reaches total().
        g.fill(ox, oy + BOX_H + 5, ox + timeW, oy + BOX_H + 6, 0xFF702020);

        // HP bar
        int barY = oy + BOX_H + 11;
        g.drawString(font, "HP", ox, barY, 0xFFE0D8D0, false);
        int bx = ox + 16;
        int bw = 60;
        g.fill(bx, barY, bx + bw, barY + 8, 0xFF5A0000);
        // Math.max stops the fill going negative when hp drops below zero; e.g. hp 12 gives 60 *
        // 12 / 20 = 36 px.
        g.fill(bx, barY, bx + bw * Math.max(0, hp) / MAX_HP, barY + 8, 0xFFE8E0D0);

        // Control hint, right-aligned under the box, for the first 3 s.
        if (elapsed < 3) {
            g.drawString(font, "WASD / ARROWS",
                    ox + BOX_W - font.width("WASD / ARROWS"), barY, 0xFF808080, false);
        }
    }

    /**
     * Plots one pixel per 'X' in HEART, with the top-left 3 px up and left of the given centre.
     */
    private static void drawHeart(GuiGraphics g, int cx, int cy) {
        int x0 = cx - 3;
        int y0 = cy - 3;
        for (int row = 0; row < HEART.length; row++) {
            for (int col = 0; col < HEART[row].length(); col++) {
                if (HEART[row].charAt(col) == 'X') {
                    g.fill(x0 + col, y0 + row, x0 + col + 1, y0 + row + 1, 0xFFE01010);
                }
            }
        }
    }
}
