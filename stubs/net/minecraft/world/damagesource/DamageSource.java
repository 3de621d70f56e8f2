// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSource: a damage type and who caused it.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity causing;

    public DamageSource(Holder<DamageType> type) {
        this(type, null);
    }

    public DamageSource(Holder<DamageType> type, Entity causing) {
        this.type = type;
        this.causing = causing;
    }

    public Entity getEntity() { return causing; }

    public String getMsgId() { return type.value().msgId(); }

    public boolean is(ResourceKey<DamageType> key) {
        return type instanceof Holder.Reference<DamageType> ref && ref.key() == key;
    }

    /**
     * Tags come from the fixed table in DamageTypes, not from data pack tags as in Minecraft.
     */
    public boolean is(TagKey<DamageType> tag) {
        return type instanceof Holder.Reference<DamageType> ref && DamageTypes.inTag(tag, ref.key());
    }

    @Override
    public String toString() { return "DamageSource (" + getMsgId() + ")"; }
}
