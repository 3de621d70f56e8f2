// Stand-in for Minecraft's net.minecraft.client.model.EntityModel: a model posed from an entity render state.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.state.EntityRenderState;

public abstract class EntityModel<S extends EntityRenderState> extends Model {
    protected EntityModel(ModelPart root) { super(root, RenderType::entityCutoutNoCull); }

    /** Subclasses call this first: every part starts from its baked pose each frame. */
    public void setupAnim(S state) { resetPose(); }
}
