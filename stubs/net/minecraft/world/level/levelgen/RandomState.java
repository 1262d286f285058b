// Stand-in for Minecraft's RandomState: smooth noise made from a level's seed.
package net.minecraft.world.level.levelgen;

public final class RandomState {
    private final long seed;

    public RandomState(long seed) {
        this.seed = seed;
    }

    /** Noise between -1 and 1 for a column, from a broad and a fine grid of seeded values. */
    public double noise(int x, int z) {
        return 0.75 * grid(x, z, 96) + 0.25 * grid(x, z, 24);
    }

    private double grid(int x, int z, int scale) {
        int gx = Math.floorDiv(x, scale);
        int gz = Math.floorDiv(z, scale);
        double tx = smooth((x - gx * scale) / (double) scale);
        double tz = smooth((z - gz * scale) / (double) scale);
        double near = lerp(tx, corner(gx, gz, scale), corner(gx + 1, gz, scale));
        double far = lerp(tx, corner(gx, gz + 1, scale), corner(gx + 1, gz + 1, scale));
        return lerp(tz, near, far);
    }

    private double corner(int gx, int gz, int scale) {
        long h = seed ^ gx * 0x9E3779B97F4A7C15L ^ gz * 0xC2B2AE3D27D4EB4FL ^ scale;
        h = (h ^ h >>> 31) * 0xBF58476D1CE4E5B9L;
        h = (h ^ h >>> 29) * 0x94D049BB133111EBL;
        return (h >>> 11) * 0x1.0p-52 - 1.0;
    }

    private static double smooth(double t) {
        return t * t * (3 - 2 * t);
    }

    private static double lerp(double t, double a, double b) {
        return a + t * (b - a);
    }
}
