package com.oblera.client;

import com.oblera.ObleRaMod;
import com.oblera.WakeUpPayload;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;

/**
 * Wake-up effect after a reset: once the player's own chunk has loaded (or a timeout passes) and the
 * requested delay is over, plays the return sound and fades the screen in from black.
 */
public final class WakeUpOverlay implements HudElement {
    public static final WakeUpOverlay INSTANCE = new WakeUpOverlay();

    /** Longest we'll wait for the world to load before firing anyway. */
    private static final long ARM_TIMEOUT_MILLIS = 15_000;

    private WakeUpPayload armed;
    private long armedAtMillis;

    /** Ticks left to wait once the world is ready, before the sound and fade. */
    private int delayTicksLeft;
    private boolean waitingOutDelay;

    /** When the fade ends and how long it lasts; the shade is worked out fresh each frame so it moves smoothly. */
    private long fadeEndMillis;
    /**
     * Starts at 1 rather than 0 so the division at render time can never be by zero.
     */
    private long fadeDurationMillis = 1;

    private WakeUpOverlay() {
    }

    /**
     * A new payload replaces any pending one and starts the wait again.
     */
    public void arm(WakeUpPayload payload) {
        armed = payload;
        armedAtMillis = System.currentTimeMillis();
        delayTicksLeft = payload.delayTicks();
        waitingOutDelay = false;
    }

    /** Two phases: first hold until the world is there, then count the delay down before sound and fade. */
    public void clientTick(Minecraft client) {
        if (armed == null) {
            return;
        }

        if (!waitingOutDelay) {
            // After 15 seconds the effect fires even if the chunk never loads, so it can't stay
            // armed forever.
            boolean timedOut = System.currentTimeMillis() - armedAtMillis > ARM_TIMEOUT_MILLIS;
            if (!timedOut && !isWorldReady(client)) {
                return;
            }
            // Readiness is checked only once; from here on, only the delay counts down.
            waitingOutDelay = true;
        }

        // A delay of N ticks fires on the tick after N decrements, so 0 fires on the same tick the
        // world turns ready.
        if (delayTicksLeft > 0) {
            delayTicksLeft--;
            return;
        }

        fire(client, armed);
        armed = null;
    }

    private static boolean isWorldReady(Minecraft client) {
        ClientLevel level = client.level;
        LocalPlayer player = client.player;
        if (level == null || player == null) {
            return false;
        }
        // Shifting by 4 turns block coordinates into chunk coordinates, so block x 37 is chunk 2.
        return level.hasChunk(player.getBlockX() >> 4, player.getBlockZ() >> 4);
    }

    private void fire(Minecraft client, WakeUpPayload payload) {
        if (payload.volume() > 0.0f) {
            client.getSoundManager().play(SimpleSoundInstance.forUI(
                    ObleRaMod.RETURN_BY_DEATH, payload.pitch(), payload.volume()));
        }
        if (payload.fadeTicks() > 0) {
            // 50 ms per tick at 20 ticks a second, so 20 ticks gives 1000 ms.
            fadeDurationMillis = payload.fadeTicks() * 50L;
            fadeEndMillis = System.currentTimeMillis() + fadeDurationMillis;
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        long remaining = fadeEndMillis - System.currentTimeMillis();
        if (remaining <= 0) {
            return;
        }

        // The shade falls in a straight line from fully black to clear as the end time nears;
        // halfway through a 1000 ms fade it is 0.5.
        float shade = Math.min(1.0f, remaining / (float) fadeDurationMillis);
        int alpha = (int) (shade * 255);
        if (alpha <= 0) {
            return;
        }

        // The alpha goes in the top byte and RGB stays 0, so the fill is black at that opacity.
        graphics.fill(0, 0, graphics.guiWidth(), graphics.guiHeight(), (alpha << 24));
    }
}
