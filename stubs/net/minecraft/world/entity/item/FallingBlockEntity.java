// Stand-in for Minecraft's net.minecraft.world.entity.item.FallingBlockEntity: a loosened block that falls, hurts
// what it lands on as set, and lands as its block.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Falls and, on touching ground, places its block only if that spot is air, otherwise it vanishes.
 * Minecraft's falling block can land in other replaceable blocks, drops as an item when it cannot
 * land, and chips or breaks landing anvils, none of which happens here.
 */
public class FallingBlockEntity extends Entity {
    private BlockState blockState = Blocks.STONE.defaultBlockState();
    private boolean hurtEntities;
    private float fallDamagePerDistance;
    private int fallDamageMax = 40;

    private FallingBlockEntity(Level level, double x, double y, double z, BlockState state) {
        super(EntityType.FALLING_BLOCK, level);
        this.blockState = state;
        setPos(x, y, z);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    /** Takes the block out of the world at pos and sets it falling from there. */
    public static FallingBlockEntity fall(Level level, BlockPos pos, BlockState state) {
        FallingBlockEntity entity = new FallingBlockEntity(level, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, state);
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        level.addFreshEntity(entity);
        return entity;
    }

    public void setHurtsEntities(float damagePerDistance, int max) {
        this.hurtEntities = true;
        this.fallDamagePerDistance = damagePerDistance;
        this.fallDamageMax = max;
    }

    @Override
    public void tick() {
        super.tick();
        applyGravityAndMove();
        if (onGround() && !isRemoved()) {
            BlockPos at = blockPosition();
            if (level().getBlockState(at).isAir()) level().setBlock(at, blockState, Block.UPDATE_ALL);
            discard();
        }
    }

    /** Whatever living thing stands where it lands takes damage for the distance fallen. */
    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        int fallen = (int) Math.ceil(fallDistance - 1.0F);
        if (!hurtEntities || fallen <= 0 || !(level() instanceof ServerLevel server)) return false;
        float damage = Math.min((float) Math.floor(fallen * fallDamagePerDistance), fallDamageMax);
        DamageSource hit = blockState.is(Blocks.POINTED_DRIPSTONE) ? damageSources().fallingStalactite(this) : damageSources().fallingBlock(this);
        for (Entity e : level().getEntities(this, getBoundingBox().inflate(0.1), e -> e instanceof LivingEntity)) {
            e.hurtServer(server, hit, damage);
        }
        return true;
    }
}
