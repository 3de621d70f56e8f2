// Stand-in for NeoForge's LivingDamageEvent: Post is posted after damage has been applied.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

public abstract class LivingDamageEvent extends LivingEvent {
    protected LivingDamageEvent(LivingEntity entity) {
        super(entity);
    }

    /**
     * Carries no damage or source here.
     */
    public static class Post extends LivingDamageEvent {
        public Post(LivingEntity entity) {
            super(entity);
        }
    }
}
