// Stand-in for Minecraft's DeltaTracker: the frame's timing, which the stand-in does not measure.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ZERO = new DeltaTracker() { };
}
