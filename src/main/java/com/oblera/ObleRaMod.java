/*
 * Sets up the server side at mod load: the return sound is registered when the class loads, and
 * onInitialize routes player deaths, server start and stop, the end of every server tick, player
 * joins and command registration into one shared ResetManager, and registers the wake-up payload
 * so it can be sent to clients.
 */
package com.oblera;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ObleRaMod implements ModInitializer {
    public static final String MOD_ID = "oblera";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /** Played on wake-up. */
    public static final SoundEvent RETURN_BY_DEATH = Registry.register(
            BuiltInRegistries.SOUND_EVENT,
            Identifier.fromNamespaceAndPath(MOD_ID, "return_by_death"),
            SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath(MOD_ID, "return_by_death")));

    /**
     * A single instance shared by every handler below, so whatever state it keeps is seen by
     * deaths, ticks, joins and commands alike.
     */
    private final ResetManager resetManager = new ResetManager();

    @Override
    public void onInitialize() {
        // Called before any handler is registered, so no event reaches the manager before its
        // config load has run.
        resetManager.loadConfig();

        PayloadTypeRegistry.clientboundPlay().register(WakeUpPayload.TYPE, WakeUpPayload.CODEC);

        // Returning false cancels the death; any entity that isn't a server player always dies
        // normally, while for players onPlayerDeath decides.
        ServerLivingEntityEvents.ALLOW_DEATH.register((entity, damageSource, damageAmount) ->
                !(entity instanceof ServerPlayer player) || resetManager.onPlayerDeath(player, damageSource));

        ServerLifecycleEvents.SERVER_STARTED.register(resetManager::onServerStarted);
        ServerLifecycleEvents.SERVER_STOPPING.register(resetManager::onServerStopping);
        ServerTickEvents.END_SERVER_TICK.register(resetManager::tick);

        ServerPlayConnectionEvents.JOIN.register(
                (handler, sender, server) -> resetManager.onPlayerJoin(handler.getPlayer(), server));
        CommandRegistrationCallback.EVENT.register(
                (dispatcher, registryAccess, environment) -> resetManager.registerCommands(dispatcher));

        LOGGER.info("Hardcore Reset loaded - a death now resets the world instead of ending it.");
    }
}
