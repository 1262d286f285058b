// Stand-in for Minecraft's ChunkGenerator: hills, beaches and seas whose ground height comes from the seed.
package net.minecraft.world.level.chunk;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

public class ChunkGenerator {
    /** Water fills every free block below this height. */
    public static final int SEA_LEVEL = 63;

    /** The first free block above the ground, or above the water where the type counts fluid. */
    public int getBaseHeight(int x, int z, Heightmap.Types type, Level level, RandomState random) {
        int ground = SEA_LEVEL + 1 + (int) Math.round(random.noise(x, z) * 30);
        return type.countsFluid ? Math.max(ground, SEA_LEVEL) : ground;
    }

    public BlockState getBlock(ServerLevel level, RandomState random, int x, int y, int z) {
        int ground = getBaseHeight(x, z, Heightmap.Types.OCEAN_FLOOR_WG, level, random);
        Block block;
        if (y <= level.getMinY()) {
            block = Blocks.BEDROCK;
        } else if (y >= ground) {
            block = y < SEA_LEVEL ? Blocks.WATER : Blocks.AIR;
        } else if (y < ground - 3 || ground > SEA_LEVEL + 24) {
            block = Blocks.STONE;
        } else if (ground <= SEA_LEVEL + 1) {
            block = Blocks.SAND;
        } else {
            block = y == ground - 1 ? Blocks.GRASS_BLOCK : Blocks.DIRT;
        }
        return block.defaultBlockState();
    }
}
