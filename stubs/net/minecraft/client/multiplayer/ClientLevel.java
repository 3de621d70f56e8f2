// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel: the client's view of a server level;
// it reads the server level's entities, blocks and time, seeing the client's own player in place of its server player.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class ClientLevel extends Level {
    private final Minecraft minecraft;
    private final ServerLevel server;

    public ClientLevel(Minecraft minecraft, ServerLevel server) {
        super(server.dimension(), true);
        this.minecraft = minecraft;
        this.server = server;
    }

    /** Host: the server level this client level shows. */
    public ServerLevel getServerLevel() { return server; }

    /**
     * Entities come straight from the server level, so the client sees the server's own objects,
     * apart from the swapped player, unlike Minecraft, where the client level keeps its own
     * entities filled from packets.
     */
    private Entity toClient(Entity e) {
        return e != null && e == minecraft.serverPlayer && minecraft.player != null ? minecraft.player : e;
    }

    private Entity toServer(Entity e) {
        return e != null && e == minecraft.player ? minecraft.serverPlayer : e;
    }

    @Override
    public Entity getEntity(int id) {
        if (minecraft.player != null && minecraft.player.getId() == id) return minecraft.player;
        return toClient(server.getEntity(id));
    }

    @Override
    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : server.getEntities(toServer(except), box, e -> true)) {
            Entity c = toClient(e);
            if (filter.test(c)) out.add(c);
        }
        return out;
    }

    @Override
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : server.getEntities((Entity) null, box, e -> true)) {
            Entity c = toClient(e);
            if (type.isInstance(c) && filter.test(type.cast(c))) out.add(type.cast(c));
        }
        return out;
    }

    @Override
    public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Player p : server.players()) out.add((Player) toClient(p));
        return out;
    }

    @Override
    public long getGameTime() { return server.getGameTime(); }

    @Override
    public long getDayTime() { return server.getDayTime(); }

    @Override
    public BlockState getBlockState(BlockPos pos) { return server.getBlockState(pos); }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) { return server.getBlockEntity(pos); }

    /** The server owns the world: blocks change there and are seen here. */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) { return false; }
}
