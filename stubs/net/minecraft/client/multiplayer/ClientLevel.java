// Stand-in for Minecraft's ClientLevel: the client's view of the level its player is in.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerLevel;

public record ClientLevel(ServerLevel serverLevel) {
    /** True once the server has generated that chunk. */
    public boolean hasChunk(int chunkX, int chunkZ) {
        // Any chunk the server generated counts here, not only chunks sent to the client.
        return serverLevel.hasChunk(chunkX, chunkZ);
    }
}
