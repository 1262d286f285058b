// Stand-in for Minecraft's MinecraftServer: its levels, players, advancements, world folder and task queue.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    /** The original world's seed. */
    private static final long WORLD_SEED = 26L;

    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final PlayerList playerList = new PlayerList();
    private final Advancements advancements = new Advancements(List.of(
            advancement("story/root", "crafting_table"),
            advancement("story/mine_stone", "get_stone"),
            advancement("story/smelt_iron", "iron"),
            advancement("nether/root", "entered_nether")));
    public final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    /** The world spawn, where new players appear. */
    public LevelData.RespawnData respawnData;

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        ChunkGenerator generator = new ChunkGenerator();
        // The stub always builds these three levels from one generator and the fixed seed, while
        // the game builds its levels from the world's saved settings and dimensions.
        addLevel(new ServerLevel(this, Level.OVERWORLD, new Holder<>(new DimensionType(-64, 384)), generator, WORLD_SEED));
        addLevel(new ServerLevel(this, Level.NETHER, new Holder<>(new DimensionType(0, 256)), generator, WORLD_SEED));
        addLevel(new ServerLevel(this, Level.END, new Holder<>(new DimensionType(0, 256)), generator, WORLD_SEED));
        respawnData = LevelData.RespawnData.of(Level.OVERWORLD,
                overworld().getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, BlockPos.ZERO), 0.0f, 0.0f);
    }

    private static AdvancementHolder advancement(String path, String... criteria) {
        return new AdvancementHolder(Identifier.withDefaultNamespace(path), List.of(criteria));
    }

    /** Runs the task at once, as the game does when called on its server thread outside a queued task. */
    public void execute(Runnable task) {
        task.run();
    }

    /** Queues a task for the next tick. */
    public void schedule(Runnable task) {
        tasks.add(task);
    }

    /** The game stamps the task with the current tick; the stand-in queues it as it is. */
    public Runnable wrapRunnable(Runnable task) {
        return task;
    }

    /** Runs the tasks queued before this tick began. */
    public void runTasks() {
        for (int queued = tasks.size(); queued > 0; queued--) {
            tasks.poll().run();
        }
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public void addLevel(ServerLevel level) {
        levels.put(level.dimension(), level);
    }

    public void removeLevel(ResourceKey<Level> key) {
        levels.remove(key);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Advancements getAdvancements() {
        return advancements;
    }

    public Path getWorldPath(LevelResource resource) {
        return worldDir.resolve(resource.id());
    }

    public record Advancements(Collection<AdvancementHolder> getAllAdvancements) {}

    public static final class PlayerList {
        private final List<ServerPlayer> players = new ArrayList<>();

        public List<ServerPlayer> getPlayers() {
            return players;
        }

        public ServerPlayer getPlayer(UUID uuid) {
            return players.stream().filter(player -> player.getUUID().equals(uuid)).findFirst().orElse(null);
        }

        /** Shows the message to every player and the console. */
        public void broadcastSystemMessage(Component message, boolean overlay) {
            // The stub only prints to standard output and ignores overlay, while the game also
            // sends the message to each player's client.
            System.out.println("[all] " + message.plain());
        }
    }
}
