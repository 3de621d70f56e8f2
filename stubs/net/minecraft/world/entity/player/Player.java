// Stand-in for Minecraft's net.minecraft.world.entity.player.Player: a person in the world, with a profile,
// menus, a sleep timer and attacks; each tick ends with NeoForge's PlayerTickEvent.Post.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Gives a leaner player than Minecraft's: isCreative is fixed at false whatever the game mode,
 * attack deals only the attack damage attribute with no cooldown, critical, sweep or knockback,
 * and tick posts no PlayerTickEvent.Pre before the post event as NeoForge does.
 */
public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    public final InventoryMenu inventoryMenu = new InventoryMenu();
    public AbstractContainerMenu containerMenu = inventoryMenu;
    protected int sleepCounter;

    public Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.getId());
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.MOVEMENT_SPEED, 0.1);
    }

    public GameProfile getGameProfile() { return gameProfile; }

    public boolean isCreative() { return false; }

    @Override
    public boolean isPushable() { return !isSpectator(); }

    public int getSleepTimer() { return sleepCounter; }

    public void stopSleepInBed(boolean wakeImmediately, boolean updateLevelForSleepingPlayers) {
        stopSleeping();
        sleepCounter = wakeImmediately ? 0 : 100;
    }

    public void closeContainer() { containerMenu = inventoryMenu; }

    /** A melee hit: NeoForge's AttackEntityEvent, then the attack damage attribute as player damage. */
    public void attack(Entity target) {
        if (NeoForge.EVENT_BUS.post(new AttackEntityEvent(this)).isCanceled()) return;
        if (level() instanceof ServerLevel server) {
            target.hurtServer(server, damageSources().playerAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
        }
    }

    @Override
    public void tick() {
        if (isSleeping()) {
            if (!(level().getBlockState(getSleepingPos().get()).getBlock() instanceof BedBlock)) stopSleepInBed(true, true);
            else if (sleepCounter < 100) sleepCounter++;
        } else {
            sleepCounter = 0;
        }
        super.tick();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }
}
