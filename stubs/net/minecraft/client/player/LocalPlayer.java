// Stand-in for Minecraft's LocalPlayer: the client's own player, following its server player.
package net.minecraft.client.player;

import net.minecraft.server.level.ServerPlayer;

public record LocalPlayer(ServerPlayer serverPlayer) {
    public int getBlockX() {
        return (int) Math.floor(serverPlayer.position().x());
    }

    public int getBlockZ() {
        return (int) Math.floor(serverPlayer.position().z());
    }
}
