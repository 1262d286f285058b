/*
 * Hooks the wake-up overlay into the client: one shared overlay draws last on the HUD, advances at
 * the end of every client tick and is armed by each incoming wake-up payload.
 */
package com.oblera.client;

import com.oblera.ObleRaMod;
import com.oblera.WakeUpPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.resources.Identifier;

public class ObleRaClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        HudElementRegistry.addLast(
                Identifier.fromNamespaceAndPath(ObleRaMod.MOD_ID, "wake_up_overlay"),
                WakeUpOverlay.INSTANCE);

        // A payload arriving before the previous one fires replaces it, since arm overwrites the
        // armed state.
        ClientPlayNetworking.registerGlobalReceiver(WakeUpPayload.TYPE,
                (payload, context) -> context.client().execute(() -> WakeUpOverlay.INSTANCE.arm(payload)));
        ClientTickEvents.END_CLIENT_TICK.register(WakeUpOverlay.INSTANCE::clientTick);
    }
}
