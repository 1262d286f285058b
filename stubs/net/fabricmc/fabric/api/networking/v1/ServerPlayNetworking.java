// Stand-in for Fabric API's ServerPlayNetworking: encodes a payload and hands it to the player's client.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {}

    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        return player.channels.contains(type.id());
    }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        PayloadTypeRegistry.clientboundPlay().get(payload.type().id()).encode(buffer, payload);
        // Prints each sent payload's id, receiver and size to the console, which Fabric API does
        // not do.
        System.out.println("[net] " + payload.type().id() + " -> " + player.getScoreboardName() + " (" + buffer.readableBytes() + " bytes)");
        player.connection.accept(payload.type().id(), buffer);
    }
}
