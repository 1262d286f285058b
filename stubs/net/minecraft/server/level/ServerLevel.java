// Stand-in for Minecraft's ServerLevel: a dimension whose blocks come from its generator and seed.
package net.minecraft.server.level;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.storage.LevelData;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ResourceKey<Level> dimension;
    private final Holder<DimensionType> type;
    private final ChunkSource chunkSource;
    private final Set<Long> generatedChunks = new HashSet<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Holder<DimensionType> type,
                       ChunkGenerator generator, long seed) {
        this.server = server;
        this.dimension = dimension;
        this.type = type;
        this.chunkSource = new ChunkSource(generator, new RandomState(seed));
    }

    @Override
    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ChunkSource getChunkSource() {
        return chunkSource;
    }

    public Holder<DimensionType> dimensionTypeRegistration() {
        return type;
    }

    public int getMinY() {
        return type.value().minY();
    }

    public int getMaxY() {
        return getMinY() + type.value().height() - 1;
    }

    /** The world spawn, which the server keeps for all its levels. */
    public LevelData.RespawnData getRespawnData() {
        return server.respawnData;
    }

    public void setRespawnData(LevelData.RespawnData respawnData) {
        server.respawnData = respawnData;
    }

    /**
     * The stub only records the chunk as generated when create is true and returns nothing, while
     * the game loads or generates the chunk up to the status and returns it.
     */
    public void getChunk(int chunkX, int chunkZ, ChunkStatus status, boolean create) {
        if (create) {
            generatedChunks.add(chunkKey(chunkX, chunkZ));
        }
    }

    public boolean hasChunk(int chunkX, int chunkZ) {
        return generatedChunks.contains(chunkKey(chunkX, chunkZ));
    }

    /**
     * The stub always asks the generator, so the result ignores hasChunk and never reflects a
     * changed block, while the game reads the chunk.
     */
    public BlockState getBlockState(BlockPos pos) {
        return chunkSource.getGenerator().getBlock(this, chunkSource.randomState(), pos.getX(), pos.getY(), pos.getZ());
    }

    public BlockState.FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    public int getHeight(Heightmap.Types type, int x, int z) {
        return chunkSource.getGenerator().getBaseHeight(x, z, type, this, chunkSource.randomState());
    }

    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ());
    }

    private static long chunkKey(int chunkX, int chunkZ) {
        return (long) chunkX << 32 | chunkZ & 0xFFFFFFFFL;
    }

    public record ChunkSource(ChunkGenerator getGenerator, RandomState randomState) {}
}
