// Stand-in for Minecraft's net.minecraft.client.sounds.SoundManager: nothing is heard for real; every sound
// played on the client or sent by the server is kept, in order, for the host to read.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public class SoundManager {
    /** One sound the player heard; fromServer when it came in a sound packet. */
    public record Heard(ResourceLocation location, SoundSource source, float volume, float pitch,
                        double x, double y, double z, boolean fromServer) { }

    private final List<SoundInstance> plays = new ArrayList<>();
    private final List<Heard> heard = new ArrayList<>();

    public void play(SoundInstance sound) {
        plays.add(sound);
        heard.add(new Heard(sound.getLocation(), sound.getSource(), sound.getVolume(), sound.getPitch(),
                Double.NaN, Double.NaN, Double.NaN, false));
    }

    // ---- host ----

    /** A sound at a place in the world, as a sound packet delivers it. */
    public void playFromServer(ResourceLocation location, SoundSource source, double x, double y, double z,
                               float volume, float pitch) {
        heard.add(new Heard(location, source, volume, pitch, x, y, z, true));
    }

    /** Sounds played through play(SoundInstance), in order. */
    public List<SoundInstance> plays() { return Collections.unmodifiableList(plays); }

    /** Everything heard: client plays and server sound packets, in order. */
    public List<Heard> heard() { return Collections.unmodifiableList(heard); }

    /** How many times the sound with this location was heard. */
    public int timesHeard(ResourceLocation location) {
        int n = 0;
        for (Heard h : heard) if (h.location().equals(location)) n++;
        return n;
    }

    public boolean hasHeard(ResourceLocation location) { return timesHeard(location) > 0; }

    public void clear() {
        plays.clear();
        heard.clear();
    }
}
