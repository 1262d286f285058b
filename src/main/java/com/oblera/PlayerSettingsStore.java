/*
 * Holds each player's wake-up settings in a map keyed by UUID and persists them to one properties
 * file in the Fabric config directory. Each setting is a flat key of the form uuid.field: save
 * writes all four fields for every player in the map, and load splits keys at the last dot back
 * into player and field. Loading only touches fields the file names, clamping them to the ranges
 * in PlayerSettings and skipping malformed keys or values.
 */
package com.oblera;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;

/** Each player's wake-up settings, kept in a single properties file in the config folder. */
public final class PlayerSettingsStore {
    private static final Path PATH = FabricLoader.getInstance().getConfigDir().resolve("oblera-players.properties");

    private final Map<UUID, PlayerSettings> byPlayer = new HashMap<>();

    /** Settings for a player, created with defaults the first time they are asked after. */
    public PlayerSettings get(UUID player) {
        // Returns the same mutable object on later calls, so changes made through it are what save
        // writes.
        return byPlayer.computeIfAbsent(player, ignored -> new PlayerSettings());
    }

    /** Reads the file, leaving anything already present untouched where the file says nothing. */
    public void load() {
        if (!Files.exists(PATH)) {
            return;
        }

        Properties properties = new Properties();
        try (InputStream in = Files.newInputStream(PATH)) {
            properties.load(in);
        } catch (IOException e) {
            ObleRaMod.LOGGER.warn("Couldn't read player settings, everyone starts on defaults", e);
            return;
        }

        for (String key : properties.stringPropertyNames()) {
            int split = key.lastIndexOf('.');
            // Skips keys with no dot or with nothing before it, such as "volume" or ".volume".
            if (split <= 0) {
                continue;
            }

            UUID player;
            try {
                player = UUID.fromString(key.substring(0, split));
            } catch (IllegalArgumentException e) {
                // A prefix that isn't a UUID drops only that one key.
                continue;
            }

            // Runs even for an unknown field name, so a key like uuid.colour still creates a
            // default entry that the next save writes out.
            PlayerSettings settings = get(player);
            String value = properties.getProperty(key);
            switch (key.substring(split + 1)) {
                // A missing or unparsable value keeps the current one, then the result is clamped;
                // a stored volume of 5.0 loads as 2.0.
                case "volume" -> settings.volume = clamp(parseFloat(value, settings.volume), PlayerSettings.MIN_VOLUME, PlayerSettings.MAX_VOLUME);
                case "pitch" -> settings.pitch = clamp(parseFloat(value, settings.pitch), PlayerSettings.MIN_PITCH, PlayerSettings.MAX_PITCH);
                // Integers are clamped through the float helper, so 500 becomes 200 and -3 becomes
                // 0.
                case "soundDelayTicks" -> settings.soundDelayTicks = (int) clamp(parseInt(value, settings.soundDelayTicks), 0, PlayerSettings.MAX_TICKS);
                case "fadeTicks" -> settings.fadeTicks = (int) clamp(parseInt(value, settings.fadeTicks), 0, PlayerSettings.MAX_TICKS);
                default -> { }
            }
        }
    }

    /** Writes every known player's settings. */
    public void save() {
        Properties properties = new Properties();
        byPlayer.forEach((player, settings) -> {
            properties.setProperty(player + ".volume", Float.toString(settings.volume));
            properties.setProperty(player + ".pitch", Float.toString(settings.pitch));
            properties.setProperty(player + ".soundDelayTicks", Integer.toString(settings.soundDelayTicks));
            properties.setProperty(player + ".fadeTicks", Integer.toString(settings.fadeTicks));
        });

        try {
            Files.createDirectories(PATH.getParent());
            // Replaces the whole file with the map's contents.
            try (OutputStream out = Files.newOutputStream(PATH)) {
                properties.store(out, "Hardcore Reset - per-player respawn sound and fade settings");
            }
        } catch (IOException e) {
            ObleRaMod.LOGGER.warn("Couldn't save player settings", e);
        }
    }

    private static float parseFloat(String raw, float fallback) {
        try {
            return raw == null ? fallback : Float.parseFloat(raw);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static int parseInt(String raw, int fallback) {
        try {
            return raw == null ? fallback : Integer.parseInt(raw);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
