// Stand-in for Fantasy's RuntimeLevelHandle: an open runtime level and its folder.
package xyz.nucleoid.fantasy;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.minecraft.server.level.ServerLevel;

public final class RuntimeLevelHandle {
    private final ServerLevel level;
    private final Path folder;

    RuntimeLevelHandle(ServerLevel level, Path folder) {
        this.level = level;
        this.folder = folder;
    }

    public ServerLevel asLevel() {
        return level;
    }

    /** Takes the level out of the server and removes its folder. */
    public void delete() {
        level.getServer().removeLevel(level.dimension());
        try (Stream<Path> files = Files.walk(folder)) {
            files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
