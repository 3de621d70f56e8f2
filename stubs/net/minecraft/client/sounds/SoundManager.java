// Stand-in for Minecraft's net.minecraft.client.sounds.SoundManager: nothing is heard for real; every sound
// played on the client is kept, in order, for the host to read.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    private final List<SoundInstance> plays = new ArrayList<>();

    public void play(SoundInstance sound) {
        plays.add(sound);
    }

    // ---- host ----

    /** Sounds played through play(SoundInstance), in order. */
    public List<SoundInstance> plays() { return Collections.unmodifiableList(plays); }
}
