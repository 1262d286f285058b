// Stand-in for Fantasy: opens persistent runtime levels on a server.
package xyz.nucleoid.fantasy;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

public final class Fantasy {
    private static final LevelResource DIMENSIONS = new LevelResource("dimensions");
    private final MinecraftServer server;

    private Fantasy(MinecraftServer server) {
        this.server = server;
    }

    public static Fantasy get(MinecraftServer server) {
        // The stub makes a new instance on each call, while Fantasy keeps a single instance for
        // the server.
        return new Fantasy(server);
    }

    /** The level open under this id, or a new one made from the config, added to the server with its folder. */
    public RuntimeLevelHandle getOrOpenPersistentLevel(Identifier id, RuntimeLevelConfig config) {
        ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, id);
        Path folder = server.getWorldPath(DIMENSIONS).resolve(id.namespace()).resolve(id.path());
        ServerLevel level = server.getLevel(key);
        if (level == null) {
            level = new ServerLevel(server, key, config.dimensionType(), config.generator, config.seed);
            try {
                Files.createDirectories(folder);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server.addLevel(level);
        }
        return new RuntimeLevelHandle(level, folder);
    }
}
