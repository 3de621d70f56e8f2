// Stand-in for NeoForge's IPayloadContext: what a payload handler gets besides the payload.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

/**
 * NeoForge's interface has more methods.
 */
public interface IPayloadContext {
    /** Runs the task on the game thread; in the stand-in that is at once. */
    CompletableFuture<Void> enqueueWork(Runnable task);

    /** Serverbound: the sending server player. Clientbound: the client's own player. */
    Player player();
}
