// Stand-in for Minecraft's net.minecraft.client.model.Model: a root part tree, its render type, and drawing by walking parts.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.function.Function;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public abstract class Model {
    protected final ModelPart root;
    protected final Function<ResourceLocation, RenderType> renderType;
    private final List<ModelPart> allParts;

    protected Model(ModelPart root, Function<ResourceLocation, RenderType> renderType) {
        this.root = root;
        this.renderType = renderType;
        this.allParts = root.getAllParts();
    }

    public final RenderType renderType(ResourceLocation texture) { return renderType.apply(texture); }

    public final ModelPart root() { return root; }

    /** Puts every part back to the pose it was baked with. */
    public final void resetPose() {
        for (ModelPart part : allParts) part.resetPose();
    }

    /** Light and overlay only matter for drawing, and nothing is drawn. */
    public void renderToBuffer(PoseStack pose, VertexConsumer consumer, int light, int overlay) {
        root.render(pose, consumer);
    }
}
