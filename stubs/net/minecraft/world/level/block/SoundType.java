// Stand-in for Minecraft's net.minecraft.world.level.block.SoundType: how a block sounds.
package net.minecraft.world.level.block;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

public class SoundType {
    public static final SoundType STONE = new SoundType(1.0F, 1.0F, SoundEvents.STONE_STEP);
    public static final SoundType GRASS = new SoundType(1.0F, 1.0F, SoundEvents.GRASS_STEP);
    public static final SoundType GRAVEL = new SoundType(1.0F, 1.0F, SoundEvents.GRAVEL_STEP);
    public static final SoundType WOOD = new SoundType(1.0F, 1.0F, SoundEvents.WOOD_STEP);
    public static final SoundType COBWEB = new SoundType(1.0F, 1.0F, SoundEvents.COBWEB_STEP);
    public static final SoundType POINTED_DRIPSTONE = new SoundType(1.0F, 1.0F, SoundEvents.DRIPSTONE_STEP);

    private final float volume;
    private final float pitch;
    /**
     * Only a step sound is kept; the game's SoundType also holds break, place, hit and fall
     * sounds.
     */
    private final SoundEvent stepSound;

    public SoundType(float volume, float pitch, SoundEvent stepSound) {
        this.volume = volume;
        this.pitch = pitch;
        this.stepSound = stepSound;
    }

    public float getVolume() { return volume; }

    public float getPitch() { return pitch; }

    public SoundEvent getStepSound() { return stepSound; }
}
