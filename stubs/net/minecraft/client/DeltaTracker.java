// Stand-in for Minecraft's net.minecraft.client.DeltaTracker: how far the frame is between two ticks.
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);

    /** Host: a tracker fixed at one partial tick. */
    static DeltaTracker of(float partialTick) {
        return runsNormally -> partialTick;
    }
}
