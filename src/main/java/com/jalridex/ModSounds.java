/*
 * Declares the mod's sound events and small helpers for playing them. A NeoForge deferred register
 * holds one holder per sound, and each holder is keyed by the same name in the "jalridex"
 * namespace. The helpers all play on the HOSTILE channel and differ in who hears the sound. at
 * plays it to everyone near a point in a level, near sends it at a point to a single player, and
 * to plays it at one player's own position. speak is near aimed at a Learner's face.
 */
package com.jalridex;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModSounds {
    /**
     * Entries are keyed under the "jalridex" namespace, the same one register() uses for each
     * event's resource location.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(Registries.SOUND_EVENT, "jalridex");

    /**
     * These initializers run in source order during class initialization, so SOUNDS must stay
     * declared above them. If it were declared below, register() would call into a null field and
     * class loading would fail.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> HEARTBEAT = register("heartbeat");
    public static final DeferredHolder<SoundEvent, SoundEvent> BREATH = register("breath");
    public static final DeferredHolder<SoundEvent, SoundEvent> WHISPER = register("whisper");
    public static final DeferredHolder<SoundEvent, SoundEvent> KNOCK = register("knock");
    public static final DeferredHolder<SoundEvent, SoundEvent> RUMBLE = register("rumble");
    public static final DeferredHolder<SoundEvent, SoundEvent> STING = register("sting");
    public static final DeferredHolder<SoundEvent, SoundEvent> SCREAM = register("scream");
    public static final DeferredHolder<SoundEvent, SoundEvent> CRUNCH = register("crunch");
    public static final DeferredHolder<SoundEvent, SoundEvent> SLASH = register("slash");
    public static final DeferredHolder<SoundEvent, SoundEvent> HIT = register("hit");
    public static final DeferredHolder<SoundEvent, SoundEvent> SCRATCH = register("scratch");
    public static final DeferredHolder<SoundEvent, SoundEvent> CRY = register("cry");
    public static final DeferredHolder<SoundEvent, SoundEvent> SCREECH = register("screech");
    public static final DeferredHolder<SoundEvent, SoundEvent> CLICKS = register("clicks");
    public static final DeferredHolder<SoundEvent, SoundEvent> SWELL = register("swell");
    public static final DeferredHolder<SoundEvent, SoundEvent> CROAK = register("croak");
    public static final DeferredHolder<SoundEvent, SoundEvent> CRACK = register("crack");
    public static final DeferredHolder<SoundEvent, SoundEvent> STEP = register("step");
    public static final DeferredHolder<SoundEvent, SoundEvent> GROWL = register("growl");
    public static final DeferredHolder<SoundEvent, SoundEvent> SHRIEK = register("shriek");
    public static final DeferredHolder<SoundEvent, SoundEvent> ALERT = register("alert");
    public static final DeferredHolder<SoundEvent, SoundEvent> BROADCAST_FOG = register("broadcast_fog");
    public static final DeferredHolder<SoundEvent, SoundEvent> BROADCAST_STORM = register("broadcast_storm");
    public static final DeferredHolder<SoundEvent, SoundEvent> VOICE_ANY = register("voice_any");
    public static final DeferredHolder<SoundEvent, SoundEvent> VOICE_HEAR = register("voice_hear");
    public static final DeferredHolder<SoundEvent, SoundEvent> VOICE_FOUND = register("voice_found");
    public static final DeferredHolder<SoundEvent, SoundEvent> VOICE_WATCH = register("voice_watch");
    public static final DeferredHolder<SoundEvent, SoundEvent> VOICE_HABIT = register("voice_habit");

    /**
     * Plays a voice line to the player from the learner's face height.
     */
    public static void speak(ServerPlayer player, Learner at, Holder<SoundEvent> line) {
        // The position is the Learner's feet plus faceHeight(). Because these are variable-range
        // events, a volume above 1 widens how far the sound carries: 1.6 reaches about 16 × 1.6 =
        // 25.6 blocks instead of 16.
        near(player, at.getX(), at.getY() + at.faceHeight(), at.getZ(), line, 1.6f, 1f);
    }

    private static DeferredHolder<SoundEvent, SoundEvent> register(String name) {
        // The supplier runs only when the register fires, not when this line runs. The same name
        // is used as the registry key and as the sound's location path, so sound definitions must
        // use "jalridex:" plus that name.
        return SOUNDS.register(name, () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("jalridex", name)));
    }

    /** Positional sound heard by everyone nearby. */
    public static void at(ServerLevel level, double x, double y, double z, Holder<SoundEvent> sound, float volume, float pitch) {
        // A null player excludes no one, so every player within the sound's range hears it.
        level.playSound(null, x, y, z, sound.value(), SoundSource.HOSTILE, volume, pitch);
    }

    /** Positional sound sent only to that player. */
    public static void near(ServerPlayer player, double x, double y, double z, Holder<SoundEvent> sound, float volume, float pitch) {
        // The packet goes only to this player's connection, so no one else hears it. It takes the
        // Holder itself rather than its value, and the random seed comes from the player's own
        // random source.
        player.connection.send(new ClientboundSoundPacket(sound, SoundSource.HOSTILE, x, y, z, volume, pitch, player.getRandom().nextLong()));
    }

    /** Sound heard only by that player. */
    public static void to(ServerPlayer player, Holder<SoundEvent> sound, float volume, float pitch) {
        // This plays at the player's position for that player alone.
        player.playNotifySound(sound.value(), SoundSource.HOSTILE, volume, pitch);
    }

    private ModSounds() {}
}
