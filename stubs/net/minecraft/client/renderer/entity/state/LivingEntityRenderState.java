// Stand-in for Minecraft's net.minecraft.client.renderer.entity.state.LivingEntityRenderState: living-entity pose data for one frame.
package net.minecraft.client.renderer.entity.state;

public class LivingEntityRenderState extends EntityRenderState {
    /** Body yaw in degrees. */
    public float bodyRot;
    /** Head yaw relative to the body, degrees in [-180, 180). */
    public float yRot;
    /** Head pitch in degrees. */
    public float xRot;
    public float walkAnimationPos;
    public float walkAnimationSpeed;
    public float scale = 1f;
}
