// Stand-in for Fabric API's ServerPlayConnectionEvents.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayConnectionEvents {
    public static final Event<Join> JOIN = new Event<>(listeners -> (handler, sender, server) ->
            listeners.forEach(listener -> listener.onPlayReady(handler, sender, server)));

    private ServerPlayConnectionEvents() {}

    public interface Join {
        /**
         * Fabric API passes a PacketSender as the second argument; this stub types it as Object,
         * and its caller passes null.
         */
        void onPlayReady(Handler handler, Object sender, MinecraftServer server);
    }

    /** The joining player's connection handler. */
    public record Handler(ServerPlayer getPlayer) {}
}
