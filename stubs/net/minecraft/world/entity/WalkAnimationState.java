// Stand-in for Minecraft's net.minecraft.world.entity.WalkAnimationState: how far and how fast the legs swing.
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float speedOld;
    private float speed;
    private float position;

    /** Advances with the distance moved this tick. */
    public void update(float movedDistance, float factor) {
        speedOld = speed;
        speed += (Math.min(movedDistance * 4.0F, 1.0F) - speed) * factor;
        position += speed;
    }

    public float speed(float partialTick) { return speedOld + (speed - speedOld) * partialTick; }

    public float position(float partialTick) { return position - speed * (1.0F - partialTick); }
}
