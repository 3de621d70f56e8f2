// Stand-in for Minecraft's net.minecraft.client.Minecraft: the client attached (by the host) to one server player:
// its player, level, screen, options, font, sounds and connection; a tick, a frame and input, all driven by the host.
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class Minecraft {
    public static final int DEFAULT_GUI_WIDTH = 427;
    public static final int DEFAULT_GUI_HEIGHT = 240;
    /** Fog distances before listeners change them: 12 chunks of view, fog over the last tenth. */
    public static final float VIEW_DISTANCE = 192f;

    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public final Options options = new Options();
    public final Font font = new Font();
    /** Host: the server's player this client plays as. */
    public final ServerPlayer serverPlayer;

    private final SoundManager soundManager = new SoundManager();
    private final ClientPacketListener connection;
    private final Consumer<Packet<?>> receiver = this::receive;
    private EntityRenderDispatcher entityRenderDispatcher;
    private double mouseX;
    private double mouseY;
    private float yawSent;
    private float pitchSent;
    private AbstractContainerMenu menuSeen;

    // Packets that arrive while the client is busy (inside a tick, frame, input or setScreen) wait until it is done,
    // as on a real client where they are handled between frames.
    private final Deque<Packet<?>> pending = new ArrayDeque<>();
    private int busy;

    // What the last frame computed.
    private float cameraYaw, cameraPitch, cameraRoll;
    private float fogEnd;
    private boolean fogOverridden;
    private float fogRed, fogGreen, fogBlue;

    private Minecraft(ServerPlayer serverPlayer) {
        this.serverPlayer = serverPlayer;
        this.connection = new ClientPacketListener(serverPlayer);
    }

    public static Minecraft getInstance() {
        // Null before start and after logout; the real getter always returns the running client.
        return instance;
    }

    /** Host: starts the client for this server player (logging out any client already running). */
    public static Minecraft start(ServerPlayer player) {
        if (instance != null) instance.logout();
        Minecraft mc = new Minecraft(player);
        instance = mc;
        mc.level = new ClientLevel(mc, player.serverLevel());
        mc.player = mc.newLocalPlayer();
        mc.menuSeen = player.containerMenu;
        player.connection.client = mc.receiver;
        return mc;
    }

    private LocalPlayer newLocalPlayer() {
        LocalPlayer p = new LocalPlayer(level, serverPlayer.getGameProfile());
        p.setYRot(serverPlayer.getYRot());
        p.setXRot(serverPlayer.getXRot());
        yawSent = serverPlayer.getYRot();
        pitchSent = serverPlayer.getXRot();
        p.syncFrom(serverPlayer);
        return p;
    }

    public void setScreen(Screen next) {
        enter();
        try {
            // No ScreenEvent.Opening or Closing is posted, unlike NeoForge's client.
            Screen old = screen;
            if (old != null) old.removed();
            screen = next;
            // Always 427 by 240; the real client uses the window's scaled GUI size.
            if (next != null) next.init(this, DEFAULT_GUI_WIDTH, DEFAULT_GUI_HEIGHT);
        } finally {
            exit();
        }
    }

    public SoundManager getSoundManager() { return soundManager; }

    public ClientPacketListener getConnection() { return connection; }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        if (entityRenderDispatcher == null) entityRenderDispatcher = new EntityRenderDispatcher();
        return entityRenderDispatcher;
    }

    // ---- host: packets from the server ----

    private void receive(Packet<?> packet) {
        if (busy > 0) {
            pending.add(packet);
            return;
        }
        enter();
        try {
            handle(packet);
        } finally {
            exit();
        }
    }

    private void handle(Packet<?> packet) {
        if (packet instanceof ClientboundCustomPayloadPacket p) {
            NetworkRegistry.handleClientbound(p.payload());
        }
    }

    private void enter() {
        busy++;
    }

    private void exit() {
        if (busy == 1) {
            while (!pending.isEmpty()) handle(pending.poll());
        }
        busy--;
    }

    // ---- host: tick ----

    /** One client tick: follow the server player, tick the screen, post ClientTickEvent.Post, send where it looks. */
    public void tick() {
        checkRunning();
        if (serverPlayer.hasDisconnected()) {
            logout();
            return;
        }
        enter();
        try {
            syncFromServer();
            Screen s = screen;
            if (s != null) s.tick();
            // Only Post is posted; NeoForge also posts ClientTickEvent.Pre before the tick.
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            if (player != null) {
                serverPlayer.setYRot(player.getYRot());
                serverPlayer.setXRot(player.getXRot());
                serverPlayer.yHeadRot = player.getYRot();
                yawSent = serverPlayer.getYRot();   // as the server keeps them
                pitchSent = serverPlayer.getXRot();
            }
        } finally {
            exit();
        }
    }

    private void syncFromServer() {
        if (level == null || serverPlayer.serverLevel() != level.getServerLevel()) {
            // another dimension: a new level and a new local player facing as the server has it, as a real client does
            level = new ClientLevel(this, serverPlayer.serverLevel());
            player = newLocalPlayer();
        }
        // a rotation set on the server (a teleport, the mod) since we last sent ours is taken over
        if (serverPlayer.getYRot() != yawSent || serverPlayer.getXRot() != pitchSent) {
            player.setYRot(serverPlayer.getYRot());
            player.setXRot(serverPlayer.getXRot());
        }
        player.syncFrom(serverPlayer);
        // a menu opened or closed on the server opens or closes its container screen here
        AbstractContainerMenu menu = serverPlayer.containerMenu;
        if (menu != menuSeen) {
            menuSeen = menu;
            if (menu != null && menu != serverPlayer.inventoryMenu) {
                // A plain screen with an empty title; the real client opens the menu type's
                // registered screen with the server's title.
                setScreen(new AbstractContainerScreen<>(menu, Component.empty()));
            } else if (screen instanceof AbstractContainerScreen<?>) {
                setScreen(null);
            }
        }
    }

    // ---- host: a frame ----

    /** Draws one frame: viewport events, the HUD (RenderGuiEvent.Post), the screen and ScreenEvent.Render.Post. */
    public GuiGraphics renderFrame(float partialTick) {
        checkRunning();
        enter();
        try {
            float yaw = player == null ? 0 : Mth.lerp(partialTick, player.yRotO, player.getYRot());
            float pitch = player == null ? 0 : Mth.lerp(partialTick, player.xRotO, player.getXRot());
            ViewportEvent.ComputeCameraAngles angles =
                    NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(partialTick, yaw, pitch, 0f));
            cameraYaw = angles.getYaw();
            cameraPitch = angles.getPitch();
            cameraRoll = angles.getRoll();

            float end = VIEW_DISTANCE;
            float start = end * 0.9f;
            ViewportEvent.RenderFog fog = NeoForge.EVENT_BUS.post(new ViewportEvent.RenderFog(partialTick, start, end));
            fogOverridden = fog.isCanceled();
            fogEnd = fogOverridden ? fog.getFarPlaneDistance() : end;

            float light = daylight();
            // A fixed sky tint scaled by daylight; real fog colour also follows biome and weather.
            ViewportEvent.ComputeFogColor color = NeoForge.EVENT_BUS.post(
                    new ViewportEvent.ComputeFogColor(partialTick, 0.75f * light, 0.85f * light, 1.0f * light));
            fogRed = color.getRed();
            fogGreen = color.getGreen();
            fogBlue = color.getBlue();

            GuiGraphics g = new GuiGraphics(DEFAULT_GUI_WIDTH, DEFAULT_GUI_HEIGHT);
            // Only Post; NeoForge posts RenderGuiEvent.Pre first.
            NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(g, DeltaTracker.of(partialTick)));
            Screen s = screen;
            if (s != null) {
                s.render(g, (int) mouseX, (int) mouseY, partialTick);
                // Only Post; NeoForge also posts ScreenEvent.Render.Pre before drawing.
                NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(s, g));
            }
            return g;
        } finally {
            exit();
        }
    }

    /** 1 at noon, 0 at midnight, from the level's day time. */
    private float daylight() {
        if (level == null) return 1f;
        float t = (level.getDayTime() % 24000L) / 24000f;
        return Mth.clamp(Mth.cos((t - 0.25f) * (float) (Math.PI * 2)) * 2f + 0.5f, 0f, 1f);
    }

    // ---- host: input ----

    public boolean keyPress(int key) {
        enter();
        try {
            Screen s = screen;
            // Scan code and modifiers are always 0; the real client passes GLFW's values.
            return s != null && s.keyPressed(key, 0, 0);
        } finally {
            exit();
        }
    }

    public boolean keyRelease(int key) {
        enter();
        try {
            Screen s = screen;
            return s != null && s.keyReleased(key, 0, 0);
        } finally {
            exit();
        }
    }

    public void mouseMove(double x, double y) {
        enter();
        try {
            mouseX = x;
            mouseY = y;
            Screen s = screen;
            if (s != null) s.mouseMoved(x, y);
        } finally {
            exit();
        }
    }

    /** Moves the mouse there (if it is elsewhere), then presses and releases the button. */
    public boolean mouseClick(double x, double y, int button) {
        enter();
        try {
            if (x != mouseX || y != mouseY) mouseMove(x, y);
            Screen s = screen;
            if (s == null) return false;
            boolean used = s.mouseClicked(x, y, button);
            s.mouseReleased(x, y, button);
            return used;
        } finally {
            exit();
        }
    }

    // ---- host: leaving ----

    /** Posts LoggingOut, closes the connection (so nothing more reaches the server), drops the screen and the client. */
    public void logout() {
        if (connection.isClosed()) return;
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        if (serverPlayer.connection != null && serverPlayer.connection.client == receiver) serverPlayer.connection.client = null;
        connection.close();
        pending.clear();
        Screen s = screen;
        screen = null;
        if (s != null) s.removed();
        player = null;
        level = null;
        if (instance == this) instance = null;
    }

    private void checkRunning() {
        if (connection.isClosed()) throw new IllegalStateException("This client has logged out");
    }

    // ---- host: reading the last frame ----

    public float getCameraYaw() { return cameraYaw; }

    public float getCameraPitch() { return cameraPitch; }

    public float getCameraRoll() { return cameraRoll; }

    /** Where the fog ends (the listeners' value when they cancelled RenderFog, else the default). */
    public float getFogEnd() { return fogEnd; }

    public boolean isFogOverridden() { return fogOverridden; }

    /** The fog colour as {red, green, blue}, 0..1. */
    public float[] getFogColor() { return new float[]{fogRed, fogGreen, fogBlue}; }
}
