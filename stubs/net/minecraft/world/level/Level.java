// Stand-in for Minecraft's net.minecraft.world.level.Level: a world of blocks kept by position over a flat ground
// (bedrock, stone, dirt, grass up to y 63), light, time, weather, game rules and the entities in it.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));

    /** The flat ground: bedrock at the bottom, stone, three dirt, grass on top. */
    public static final int MIN_Y = -64;
    public static final int GROUND_Y = 63;

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Set<BlockPos> lights = new HashSet<>();
    private int highestPlaced = GROUND_Y;
    protected final List<Entity> entities = new ArrayList<>();
    protected long gameTime;
    protected long dayTime;
    protected boolean raining;
    protected boolean thundering;
    private final GameRules gameRules = new GameRules();
    private DamageSources damageSources;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
    }

    public ResourceKey<Level> dimension() { return dimension; }

    public RegistryAccess registryAccess() { return new RegistryAccess(Map.of()); }

    public DamageSources damageSources() {
        if (damageSources == null) damageSources = new DamageSources(registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE));
        return damageSources;
    }

    public GameRules getGameRules() { return gameRules; }

    public long getGameTime() { return gameTime; }

    public long getDayTime() { return dayTime; }

    public boolean isThundering() { return thundering; }

    public boolean isRaining() { return raining; }

    public int getMinY() { return MIN_Y; }

    // ---- blocks ----

    protected BlockState generated(BlockPos pos) {
        int y = pos.getY();
        if (y < MIN_Y || y > GROUND_Y) return Blocks.AIR.defaultBlockState();
        if (y == MIN_Y) return Blocks.BEDROCK.defaultBlockState();
        if (y == GROUND_Y) return Blocks.GRASS_BLOCK.defaultBlockState();
        return (y >= GROUND_Y - 3 ? Blocks.DIRT : Blocks.STONE).defaultBlockState();
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : generated(pos);
    }

    /**
     * Flags are ignored and no height limit is checked, so the state is stored with no neighbour
     * updates or client syncing, where the game acts on the flags and refuses positions outside
     * the build height.
     */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockPos at = pos.immutable();
        BlockState old = blocks.put(at, state);
        if (state.getLightEmission() > 0) lights.add(at);
        else lights.remove(at);
        if (!state.isAir()) highestPlaced = Math.max(highestPlaced, at.getY());
        return !state.equals(old);
    }

    /**
     * Hands back a new, empty BlockEntity on each call for any block kind that has one, where the
     * game returns the one stored at that position.
     */
    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        BlockState state = getBlockState(pos);
        return state.getBlock().hasBlockEntity() ? new BlockEntity() : null;
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock) { return destroyBlock(pos, dropBlock, null); }

    /** Breaks the block (and the other half of a bed or door), dropping its item when asked. */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity breaker) {
        // The other half of a bed or door is cleared here directly rather than through neighbour
        // updates, and exactly one item of the block is dropped instead of rolling its loot table;
        // the game also plays break sound and particles, this does not.
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        BlockPos other = null;
        if (state.getBlock() instanceof BedBlock) other = BedBlock.otherHalf(pos, state);
        if (state.getBlock() instanceof DoorBlock) other = state.getValue(DoorBlock.HALF) == DoubleBlockHalf.LOWER ? pos.above() : pos.below();
        if (other != null && getBlockState(other).is(state.getBlock())) setBlock(other, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        if (dropBlock && Items.byBlock(state.getBlock()) != Items.AIR && !isClientSide) {
            addFreshEntity(new ItemEntity(this, pos.getX() + 0.5, pos.getY() + 0.25, pos.getZ() + 0.5, new ItemStack(Items.byBlock(state.getBlock()))));
        }
        return true;
    }

    /** The collision boxes of the blocks inside the area, in world coordinates. */
    public List<AABB> getBlockCollisions(AABB area) {
        List<AABB> out = new ArrayList<>();
        for (int x = (int) Math.floor(area.minX); x < Math.ceil(area.maxX); x++)
            for (int y = (int) Math.floor(area.minY) - 1; y < Math.ceil(area.maxY); y++)
                for (int z = (int) Math.floor(area.minZ); z < Math.ceil(area.maxZ); z++) {
                    BlockPos p = new BlockPos(x, y, z);
                    VoxelShape shape = getBlockState(p).getCollisionShape(this, p);
                    if (!shape.isEmpty()) out.add(shape.bounds().move(x, y, z));
                }
        return out;
    }

    // ---- light and sky ----

    /** Sky light is full where the sky is seen; block light falls off by one per block from each light source. */
    public int getBrightness(LightLayer layer, BlockPos pos) {
        // Block light is the emission minus the block-step distance with no blocking in between,
        // so glowstone (15) three blocks away gives 12; sky light is only 15 or 0, where the
        // game's light engine spreads and dims both.
        if (layer == LightLayer.SKY) return canSeeSky(pos) ? 15 : 0;
        int best = 0;
        for (BlockPos light : lights) {
            int d = Math.abs(light.getX() - pos.getX()) + Math.abs(light.getY() - pos.getY()) + Math.abs(light.getZ() - pos.getZ());
            best = Math.max(best, getBlockState(light).getLightEmission() - d);
        }
        return best;
    }

    /** No whole block at or above pos. */
    public boolean canSeeSky(BlockPos pos) {
        for (int y = pos.getY(); y <= highestPlaced; y++) {
            if (getBlockState(new BlockPos(pos.getX(), y, pos.getZ())).getBlock().isFullBlock()) return false;
        }
        return true;
    }

    /** Walks the ray in short steps through the block cells; the first cell whose shape holds the point stops it. */
    public BlockHitResult clip(ClipContext ctx) {
        // The ClipContext block and fluid modes are not read: collision shapes are always used,
        // fluids never stop the ray, and the hit is the first 0.05 sample inside a shape, with its
        // face taken from the ray's direction rather than the exact crossing.
        Vec3 from = ctx.getFrom();
        Vec3 to = ctx.getTo();
        Vec3 ray = to.subtract(from);
        int steps = Math.max(1, (int) Math.ceil(ray.length() / 0.05));
        for (int i = 0; i <= steps; i++) {
            Vec3 at = from.add(ray.scale((double) i / steps));
            BlockPos cell = BlockPos.containing(at.x, at.y, at.z);
            VoxelShape shape = getBlockState(cell).getCollisionShape(this, cell);
            if (!shape.isEmpty() && shape.bounds().move(cell.getX(), cell.getY(), cell.getZ()).inflate(1.0E-7).contains(at)) {
                Direction face = Direction.getApproximateNearest(-ray.x, -ray.y, -ray.z);
                return new BlockHitResult(at, face, cell, false);
            }
        }
        return new BlockHitResult(to, Direction.getApproximateNearest(ray.x, ray.y, ray.z), BlockPos.containing(to.x, to.y, to.z), true);
    }

    // ---- entities ----

    public boolean addFreshEntity(Entity entity) {
        entity.setLevel(this);
        if (!entities.contains(entity)) entities.add(entity);
        // Returns true even when the entity was already listed, where the game's server world
        // refuses an entity whose UUID it already holds.
        return true;
    }

    public Entity getEntity(int id) {
        for (Entity e : entities) if (e.getId() == id && !e.isRemoved()) return e;
        return null;
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : List.copyOf(entities)) {
            if (e != except && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(e)) out.add(e);
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : getEntities(null, box, e -> type.isInstance(e))) {
            if (filter.test(type.cast(e))) out.add(type.cast(e));
        }
        return out;
    }

    public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p && !p.isRemoved()) out.add(p);
        return out;
    }

    public Player getNearestPlayer(Entity from, double maxDistance) {
        Player best = null;
        double bestSq = maxDistance < 0 ? Double.MAX_VALUE : maxDistance * maxDistance;
        for (Player p : players()) {
            double d = p.distanceToSqr(from);
            if (!p.isSpectator() && d < bestSq) {
                best = p;
                bestSq = d;
            }
        }
        return best;
    }

    // ---- sounds ----

    /** A sound at a point, sent to every player in hearing range except the one named. */
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        double range = Math.max(16.0, volume * 16.0);
        for (Player p : players()) {
            if (p != except && p instanceof ServerPlayer sp && p.distanceToSqr(x, y, z) < range * range) {
                sp.connection.send(new ClientboundSoundPacket(BuiltInRegistries.SOUND_EVENT.wrapAsHolder(sound), source,
                        x, y, z, volume, pitch, random.nextLong()));
            }
        }
    }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }
}
