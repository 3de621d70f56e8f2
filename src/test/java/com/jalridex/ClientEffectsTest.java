/*
 * Drives the client side of the mod's effects by calling Net.fx with a numeric kind and a string
 * of data, ticking the client and rendering a frame. It then reads the result back from the
 * recorded GuiGraphics fills and texts and from the client's fog and camera getters. The after,
 * spawn, overlay, turnText and body helpers are shared by the tests. Each test starts from the
 * fresh game that GameTest builds, so effects left running in one test do not reach the next.
 */
package com.jalridex;

import static org.junit.jupiter.api.Assertions.*;

import com.jalridex.client.ModModelLayers;

import java.util.List;
import java.util.stream.Collectors;

import com.mojang.blaze3d.vertex.BufferBuilder;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import org.junit.jupiter.api.Test;

/** C2 to C4: the effects as the server sends them (Net.fx), read from what the client's frames draw; renderers; config screen. */
class ClientEffectsTest extends GameTest {

    Minecraft mc() { return game.client(); }

    /**
     * Ticks the client the given number of times and then renders one frame; after(0) renders at
     * once, showing the state straight after a payload is handled.
     */
    GuiGraphics after(int clientTicks) {
        for (int i = 0; i < clientTicks; i++) mc().tick();
        return mc().renderFrame(0);
    }

    <T extends Mob> T spawn(EntityType<T> type, double x) {
        // Places the mob on the row z = 0.5 at height 64, so x alone sets its distance and bearing
        // from the player.
        T mob = type.create(level, EntitySpawnReason.EVENT);
        mob.moveTo(x, 64, 0.5, 0, 0);
        level.addFreshEntity(mob);
        return mob;
    }

    /** The alpha of the full-screen fill of this colour, or -1. */
    static int overlay(GuiGraphics g, int rgb) {
        // Keeps only fills whose low 24 bits match the colour and that span at least the whole GUI
        // width and height. The alpha is taken with an unsigned shift, so 0xD0700000 gives 0xD0 =
        // 208 rather than a negative number. The highest alpha among matches wins, and -1 means no
        // such fill.
        return g.fills().stream().filter(f -> (f.color() & 0xFFFFFF) == rgb && f.x2() - f.x1() >= g.guiWidth()
                && f.y2() - f.y1() >= g.guiHeight()).mapToInt(f -> f.color() >>> 24).max().orElse(-1);
    }

    @Test
    void fogDistanceMeterAndBroadcast() {
        // Renders once before any fx, so the fog colour is captured in its unaltered state.
        after(0);
        float[] clear = mc().getFogColor();
        // Kind 0 with "1" thickens the fog. After 25 ticks the fog end is measured partway, and
        // after 51 ticks in all it must have reached 11 blocks.
        Net.fx(player, 0, "1");
        after(25);
        float halfway = mc().getFogEnd();
        after(26);
        assertTrue(halfway < 150 && halfway > mc().getFogEnd(), "pulled in as it thickens: " + halfway);
        assertEquals(11f, mc().getFogEnd(), 1e-3);
        assertTrue(mc().getFogColor()[2] < 0.04f && clear[2] > 0.3f, "darkened");
        // Kind 0 with "0" fades the fog back; 51 ticks are allowed before the override must be
        // gone.
        Net.fx(player, 0, "0");
        after(51);
        assertFalse(mc().isFogOverridden());

        // Kind 1 carries a distance: 12 is shown as a count of blocks, 3 as "IT IS HERE", and -1
        // hides the line.
        Net.fx(player, 1, "12");
        assertTrue(after(0).hasText("IT IS 12 BLOCKS AWAY"));
        Net.fx(player, 1, "3");
        assertTrue(after(0).hasText("IT IS HERE"));
        Net.fx(player, 1, "-1");
        assertFalse(after(0).hasText("IT IS"));

        // Kind 9 carries the noise level: 50 shows the meter without the warning, 90 adds the
        // warning within 5 ticks, and -1 hides the meter.
        Net.fx(player, 9, "50");
        assertTrue(after(0).hasText("NOISE") && !after(0).hasText("IT'S LISTENING"));
        Net.fx(player, 9, "90");
        assertTrue(after(5).hasText("IT'S LISTENING"));
        Net.fx(player, 9, "-1");
        assertFalse(after(0).hasText("NOISE"));

        Net.fx(player, 10, "fog");
        assertTrue(after(0).hasText("EMERGENCY ALERT") && after(0).hasText("A DENSE FOG"));
        Net.fx(player, 10, "0");
        assertFalse(after(0).hasText("EMERGENCY ALERT"));
        // A broadcast stays up for 1200 ticks, which is a minute at 20 ticks a second, and is gone
        // by the 1201st.
        Net.fx(player, 10, "storm");
        assertTrue(after(1200).hasText("SEVERE STORM WARNING"));
        assertFalse(after(1).hasText("EMERGENCY ALERT"), "a minute on air");
    }

    @Test
    void cameraLockDecapitationAndFlash() {
        Learner it = spawn(ModEntities.LEARNER.get(), 10.5);   // due east: yaw -90
        // Kind 3 takes "entityId|ticks" and locks both the camera and the player's yaw onto that
        // entity for the given number of ticks.
        Net.fx(player, 3, it.getId() + "|30");
        after(30);
        assertEquals(-90f, mc().getCameraYaw(), 0.5f);
        assertEquals(-90f, player.getYRot(), 0.5f);
        player.setYRot(0);
        after(5);
        assertEquals(0f, mc().getCameraYaw(), 1e-3, "the lock has run out");

        // Kind 7 is sent to a dead player. After 40 ticks the camera has rolled 78 degrees,
        // pitched 35 past the view, and has a red flood at alpha 210; a respawn clears all of it
        // within one tick.
        player.setHealth(0);
        Net.fx(player, 7, "");
        GuiGraphics g = after(40);
        assertEquals(78f, mc().getCameraRoll(), 1e-3);
        assertEquals(mc().player.getXRot() + 35f, mc().getCameraPitch(), 1e-3);
        assertEquals(210, overlay(g, 0x5A0000), "red flood");
        server.getPlayerList().respawn(player, false);
        g = after(1);
        assertEquals(0f, mc().getCameraRoll(), 1e-3);
        assertEquals(-1, overlay(g, 0x5A0000));

        // Kind 8 with "3" shows a dark red frame first and a white one on the next tick, and by
        // the third tick both are gone.
        Net.fx(player, 8, "3");
        assertEquals(0xD0, overlay(after(0), 0x700000));
        assertEquals(0xC0, overlay(after(1), 0xFFFFFF));
        g = after(2);
        assertEquals(-1, Math.max(overlay(g, 0x700000), overlay(g, 0xFFFFFF)));
    }

    /**
     * Joins text drawn in either of two opaque dark reds, which gives the letters of the
     * turn-around message shown so far.
     */
    static String turnText(GuiGraphics g) {
        return g.texts().stream().filter(t -> t.color() == 0xFF8A0000 || t.color() == 0xFF2A0000)
                .map(GuiGraphics.Text::text).collect(Collectors.joining());
    }

    @Test
    void turnAroundOverContainersAndPresenceNearIt() {
        // With no container open, 44 ticks pass without the message appearing.
        Net.fx(player, 6, "1");
        assertEquals("", turnText(after(44)), "only over a container");
        player.openMenu(MenuType.GENERIC_9x3);
        Net.fx(player, 6, "1");
        // Four ticks into a container, only "T" is shown; 40 more ticks spell out all eleven
        // characters.
        GuiGraphics g = after(4);
        assertInstanceOf(AbstractContainerScreen.class, mc().screen);
        assertEquals("T", turnText(g));
        assertEquals("TURN AROUND", turnText(after(40)));
        player.closeContainer();
        Net.fx(player, 6, "0");

        Learner it = spawn(ModEntities.LEARNER.get(), 20.5);
        // A learner 20 blocks away draws no dim red overlay. Moving it to 8 blocks draws one, and
        // adding a crawler at 2 blocks deepens it by more than 10 alpha.
        assertEquals(-1, overlay(after(20), 0x200000), "nothing within 14 blocks");
        it.moveTo(8.5, 64, 0.5, 0, 0);
        int near = overlay(after(20), 0x200000);
        spawn(ModEntities.CRAWLER.get(), 2.5);
        int nearer = overlay(after(20), 0x200000);
        assertTrue(near > 10 && nearer > near + 10, near + " then " + nearer);
    }

    @Test
    void everythingResetsOnLogout() {
        Learner near = spawn(ModEntities.LEARNER.get(), 5.5);
        // Every effect kind is started, some of them while the player is dead, so that a reset on
        // logout must clear each one.
        Net.fx(player, 0, "1");
        Net.fx(player, 1, "20");
        Net.fx(player, 7, "");
        Net.fx(player, 9, "60");
        Net.fx(player, 10, "fog");
        player.setHealth(0);
        after(30);
        Net.fx(player, 3, near.getId() + "|100");
        Net.fx(player, 8, "10");
        Net.fx(player, 6, "1");
        mc().logout();   // still dead: a decapitation left running would hold
        // Starts a new client for the same player; none of the earlier effects may show in its
        // first frame or after eight ticks over a container.
        Minecraft again = Minecraft.start(player);
        GuiGraphics g = again.renderFrame(0);
        assertEquals("", g.allText());
        assertEquals(List.of(), g.fills());
        assertFalse(again.isFogOverridden());
        assertEquals(0f, again.getCameraRoll());
        player.openMenu(MenuType.GENERIC_9x3);
        for (int i = 0; i < 8; i++) again.tick();
        assertEquals("", turnText(again.renderFrame(0)));
        assertEquals(0f, player.getYRot(), "no lock left");
    }

    /**
     * Returns the first buffer the render filled, or null when nothing was drawn; a null counts as
     * a dropped frame.
     */
    static BufferBuilder body(EntityRenderDispatcher d, Mob mob) {
        d.renderEntity(mob, 0);
        return d.lastBuffers.buffers.isEmpty() ? null : d.lastBuffers.buffers.get(0);
    }

    @Test
    void renderersSkinPoseAndDropFramesFromBakedModels() {
        EntityRenderDispatcher d = mc().getEntityRenderDispatcher();
        assertTrue(d.getEntityModels().layers().containsAll(List.of(ModModelLayers.LEARNER, ModModelLayers.CRAWLER)));
        Learner it = spawn(ModEntities.LEARNER.get(), 5.5);
        // The DARK variant picks the dark texture, and a second buffer draws the eyes layer with
        // its own texture.
        it.setVariant(Learner.DARK);
        BufferBuilder idle = body(d, it);
        assertEquals("jalridex:textures/entity/learner_dark.png", idle.renderType.texture().toString());
        assertEquals("eyes jalridex:textures/entity/learner_eyes.png", d.lastBuffers.buffers.get(1).renderType.name()
                + " " + d.lastBuffers.buffers.get(1).renderType.texture());
        it.setVariant(Learner.PALE);
        int dropped = 0;
        // Across ages 0 to 22, the idle pose is always drawn. The scream pose is either dropped or
        // drawn higher or lower than idle with the pale texture, and exactly one of those 23 ages
        // drops it.
        for (int age = 0; age < 23; age++) {
            it.tickCount = age;
            it.setAct(Learner.IDLE);
            float idleTop = body(d, it).maxY;   // never dropped while idle
            it.setAct(Learner.SCREAM);
            BufferBuilder scream = body(d, it);
            if (scream == null) dropped++;
            else assertTrue(scream.maxY != idleTop && scream.renderType.texture().getPath().endsWith("learner_pale.png"));
        }
        assertEquals(1, dropped, "a frame dropped now and then while acting");

        Crawler c = spawn(ModEntities.CRAWLER.get(), 8.5);
        // Reaches the jaw through the renderer's model tree so that the pose set during rendering
        // can be read after it.
        ModelPart jaw = ((LivingEntityRenderer<?, ?, ?>) d.getRenderer(c)).getModel().root()
                .getChild("body").getChild("head").getChild("jaw");
        assertTrue(body(d, c).vertices > 0 && idle.vertices > 0);
        assertNotEquals(1.2f, jaw.xRot);
        // Lunging sets the jaw's xRot to exactly 1.2 on the next render.
        c.setLunging(true);
        body(d, c);
        assertEquals(1.2f, jaw.xRot);
    }

    @Test
    void configScreenFactoryOpensTheModsConfiguration() {
        net.neoforged.fml.ModContainer mod = ModLoader.getContainer("jalridex");
        // Asks the mod's registered config screen factory for a screen with no parent, then checks
        // that its title and a config key are drawn.
        mc().setScreen(mod.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(mod, null));
        GuiGraphics g = mc().renderFrame(0);
        assertTrue(g.hasText("jalridex configuration") && g.hasText("stillSeconds"), g.allText());
    }
}
