// Stand-in for Minecraft's DeltaTracker, which can't be fetched here.
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
