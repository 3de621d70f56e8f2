// Stand-in for Minecraft's net.minecraft.client.renderer.LightTexture: packed block/sky light values.
package net.minecraft.client.renderer;

public final class LightTexture {
    public static final int FULL_BRIGHT = pack(15, 15);

    private LightTexture() {
    }

    public static int pack(int blockLight, int skyLight) { return blockLight << 4 | skyLight << 20; }
}
