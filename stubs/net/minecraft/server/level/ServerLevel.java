// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel: a world on the server: its clock, weather,
// sleeping through the night, ticking its entities, particles to players.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private int weatherTime;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    @Override
    public RegistryAccess registryAccess() { return server.registryAccess(); }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof ServerPlayer p && !p.isRemoved()) out.add(p);
        return out;
    }

    public void addPlayer(ServerPlayer player) { addFreshEntity(player); }

    public void removePlayer(ServerPlayer player) { entities.remove(player); }

    public void setDayTime(long time) { this.dayTime = time; }

    /** Clear for clearTime, or rain/thunder for weatherTime ticks. */
    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        // clearTime is ignored here, unlike Minecraft, which keeps it as the length of clear
        // weather.
        this.weatherTime = weatherTime;
        this.raining = raining;
        this.thundering = thundering;
    }

    public int sendParticles(ParticleOptions particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        int sent = 0;
        for (ServerPlayer p : players()) if (sendParticles(p, particle, false, x, y, z, count, dx, dy, dz, speed)) sent++;
        return sent;
    }

    public boolean sendParticles(ServerPlayer player, ParticleOptions particle, boolean overrideLimiter, double x, double y, double z,
            int count, double dx, double dy, double dz, double speed) {
        if (player.level() != this || player.distanceToSqr(x, y, z) > (overrideLimiter ? 512 * 512 : 32 * 32)) return false;
        player.connection.send(new ClientboundLevelParticlesPacket(particle, x, y, z));
        return true;
    }

    /** The clock and weather move on, a night slept through ends, then every entity but the players ticks. */
    public void tick() {
        gameTime++;
        if (getGameRules().getBoolean(GameRules.RULE_DAYLIGHT)) dayTime++;
        if (weatherTime > 0 && --weatherTime == 0) raining = thundering = false;
        List<ServerPlayer> players = players();
        // Every player must be asleep, spectators included, and the clock always moves on;
        // Minecraft skips spectators, uses the playersSleepingPercentage rule and moves the clock
        // only when doDaylightCycle is on.
        if (!players.isEmpty() && players.stream().allMatch(p -> p.isSleeping() && p.getSleepTimer() >= 100)) {
            dayTime = (dayTime / 24000L + 1L) * 24000L;
            raining = thundering = false;
            players.forEach(p -> p.stopSleepInBed(false, true));
        }
        for (Entity e : List.copyOf(entities)) {
            if (!(e instanceof Player) && !e.isRemoved()) e.tick();
        }
        entities.removeIf(e -> e.isRemoved() && !(e instanceof Player));
    }
}
