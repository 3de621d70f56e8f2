package com.jalridex;

import com.mojang.serialization.Codec;

import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** Data the mod keeps on players. */
public final class ModAttachments {

    /**
     * quick_sleeps starts at 0 per player, and its INT codec keeps the count in the player's save.
     */
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "jalridex");

    /** How many times in a row the player has gone to bed early in the night; see Bedside. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Integer>> QUICK_SLEEPS =
            ATTACHMENT_TYPES.register("quick_sleeps", () -> AttachmentType.builder(() -> 0).serialize(Codec.INT).build());

    /**
     * Holds registry entries only; never instantiated.
     */
    private ModAttachments() {}
}
