// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics: nothing is drawn; the text and filled
// rectangles are kept (in screen coordinates, after the pose and scissor) so what is on screen can be read.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class GuiGraphics {
    /** A string drawn at screen position (x, y), scaled by the pose's x scale. */
    public record Text(String text, float x, float y, int color, float scale) { }

    /** A filled rectangle as it lands on screen (the bounds of its corners after the pose). */
    public record Fill(float x1, float y1, float x2, float y2, int color) { }

    private final int width;
    private final int height;
    private final PoseStack pose = new PoseStack();
    private final Deque<float[]> scissors = new ArrayDeque<>();
    private final List<Text> texts = new ArrayList<>();
    private final List<Fill> fills = new ArrayList<>();

    public GuiGraphics(int guiWidth, int guiHeight) {
        this.width = guiWidth;
        this.height = guiHeight;
    }

    public int guiWidth() { return width; }

    public int guiHeight() { return height; }

    public PoseStack pose() { return pose; }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        Matrix4f m = pose.last().pose();
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (int[] c : new int[][]{{x1, y1}, {x2, y1}, {x1, y2}, {x2, y2}}) {
            Vector3f v = m.transformPosition(new Vector3f(c[0], c[1], 0));
            minX = Math.min(minX, v.x);
            minY = Math.min(minY, v.y);
            maxX = Math.max(maxX, v.x);
            maxY = Math.max(maxY, v.y);
        }
        float[] s = scissors.peek();
        if (s != null) {
            minX = Math.max(minX, s[0]);
            minY = Math.max(minY, s[1]);
            maxX = Math.min(maxX, s[2]);
            maxY = Math.min(maxY, s[3]);
        }
        if (maxX > minX && maxY > minY) fills.add(new Fill(minX, minY, maxX, maxY, color));
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    /** Returns the x just past the end of the text. */
    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) return x;
        Matrix4f m = pose.last().pose();
        Vector3f at = m.transformPosition(new Vector3f(x, y, 0));
        float[] s = scissors.peek();
        // Text is kept or dropped whole by its start point; the real scissor clips per pixel.
        boolean inside = s == null || (at.x >= s[0] && at.x < s[2] && at.y >= s[1] && at.y < s[3]);
        if (inside && !text.isEmpty()) {
            // Colour kept as given; the real font makes alpha below 0x04 opaque, so 0xFFFFFF draws
            // as 0xFFFFFFFF.
            texts.add(new Text(text, at.x, at.y, color, m.getScale(new Vector3f()).x));
        }
        return x + font.width(text) + (shadow ? 1 : 0);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    /** Clips what follows to the screen rectangle (within any scissor already on). */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        float[] s = {x1, y1, x2, y2};
        float[] outer = scissors.peek();
        if (outer != null) {
            s = new float[]{Math.max(s[0], outer[0]), Math.max(s[1], outer[1]),
                    Math.min(s[2], outer[2]), Math.min(s[3], outer[3])};
        }
        scissors.push(s);
    }

    public void disableScissor() {
        if (scissors.isEmpty()) throw new IllegalStateException("Scissor stack underflow");
        scissors.pop();
    }

    // ---- host: reading what was drawn ----

    public List<Text> texts() { return Collections.unmodifiableList(texts); }

    public List<Fill> fills() { return Collections.unmodifiableList(fills); }

    /** True when some drawn string contains the given text. */
    public boolean hasText(String part) {
        return findText(part) != null;
    }

    /** The first drawn string containing the given text, or null. */
    public Text findText(String part) {
        for (Text t : texts) {
            if (t.text().contains(part)) return t;
        }
        return null;
    }

    /** Every drawn string in drawing order, one per line. */
    public String allText() {
        StringBuilder b = new StringBuilder();
        for (Text t : texts) b.append(t.text()).append('\n');
        return b.toString();
    }
}
