// Stand-in for Minecraft's Heightmap: the kinds of column height.
package net.minecraft.world.level.levelgen;

public final class Heightmap {
    private Heightmap() {}

    /** Each kind counts the first free block above either solid ground alone, or ground and fluid. */
    public enum Types {
        WORLD_SURFACE_WG(true), OCEAN_FLOOR_WG(false), OCEAN_FLOOR(false), MOTION_BLOCKING_NO_LEAVES(true);

        public final boolean countsFluid;

        Types(boolean countsFluid) {
            this.countsFluid = countsFluid;
        }
    }
}
