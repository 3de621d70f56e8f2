// Stand-in for NeoForge's LivingDamageEvent: Post is posted after damage has been applied.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingDamageEvent extends LivingEvent {
    private final DamageSource source;

    protected LivingDamageEvent(LivingEntity entity, DamageSource source) {
        super(entity);
        this.source = source;
    }

    public DamageSource getSource() {
        return source;
    }

    public static class Post extends LivingDamageEvent {
        private final float newDamage;

        /** amount: the damage actually dealt. */
        public Post(LivingEntity entity, DamageSource source, float amount) {
            super(entity, source);
            this.newDamage = amount;
        }

        public float getNewDamage() {
            return newDamage;
        }
    }
}
