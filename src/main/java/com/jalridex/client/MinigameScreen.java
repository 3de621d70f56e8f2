package com.jalridex.client;

import com.jalridex.ResultPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Shared rules for the punishment minigames.
 *
 * <p>Each screen runs its own countdown and reports the outcome to the server as a
 * {@link ResultPayload}.
 *
 * <p>The screen cannot be dodged: it cannot be shut with Escape, and closing it unfinished
 * counts as failing and is reported as such.
 */
public abstract class MinigameScreen extends Screen {

    private final int game;

    /** How many ticks this game lasts, at least one. */
    protected final int duration;

    /** Ticks left on the countdown. */
    protected int ticksLeft;

    private boolean finished;
    private long lastNanos;

    protected MinigameScreen(String title, int game, int duration) {
        super(Component.literal(title));
        this.game = game;
        // Clamping to at least one tick keeps urgency and per-key windows from dividing by zero.
        this.duration = Math.max(1, duration);
        this.ticksLeft = this.duration;
    }

    /** Reports the result, once, and closes the screen. */
    protected final void finish(boolean success) {
        // Guards against a second report when both a win and the timeout land, and against
        // removed() reporting again after onClose.
        if (finished) {
            return;
        }
        finished = true;
        PacketDistributor.sendToServer(new ResultPayload(game, success));
        onClose();
    }

    /** Closes the screen without reporting anything. */
    void closeQuietly() {
        // Setting finished first makes removed() skip its failure report.
        finished = true;
        onClose();
    }

    protected boolean isFinished() {
        return finished;
    }

    /** Called when the countdown runs out. */
    protected abstract void timeUp();

    @Override
    public void removed() {
        super.removed();
        // Any close that bypassed finish still sends exactly one failure to the server.
        if (!finished) {
            // A GUI they somehow closed anyway is a dropped game, not a skipped one.
            finished = true;
            PacketDistributor.sendToServer(new ResultPayload(game, false));
        }
    }

    @Override
    public void tick() {
        if (finished) {
            return;
        }
        // ticksLeft is decremented before the check, so a duration of 1 times out on the first
        // tick; timeUp runs once because it calls finish.
        if (--ticksLeft <= 0) {
            timeUp();
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Nobody can pause their way out of it.
        return false;
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Swallow clicks.
        return true;
    }

    /**
     * Wall-clock seconds since the last frame, capped at 0.05 so the games move at the same
     * speed at any frame rate. The first call returns 0.
     */
    protected float frameTime() {
        long now = System.nanoTime();
        // The 0.05 cap means a stall longer than a twentieth of a second advances the game only
        // that much.
        float dt = lastNanos == 0L ? 0f : Math.min(0.05f, (now - lastNanos) / 1_000_000_000f);
        lastNanos = now;
        return dt;
    }

    /**
     * Replaces the vanilla background with a dim over the whole screen and a dark red frame
     * that fades in from the edges.
     */
    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, width, height, 0x80000000);

        for (int i = 0; i < 5; i++) {   // layered bands, stronger towards the edges
            // Bands widen from 6 to 38 pixels while alpha drops from 80 to 32, so overlapping
            // bands stack darkest at the edges.
            int edge = 6 + i * 8, a = (80 - i * 12) << 24;
            graphics.fill(0, 0, width, edge, a | 0x300000);
            graphics.fill(0, height - edge, width, height, a | 0x300000);
            graphics.fill(0, 0, edge, height, a | 0x300000);
            graphics.fill(width - edge, 0, width, height, a | 0x300000);
        }
    }

    protected static void sound(Holder<SoundEvent> sound,
                                float pitch, float volume) {
        Minecraft.getInstance().getSoundManager()
                .play(SimpleSoundInstance.forUI(sound.value(), pitch, volume));
    }
}
