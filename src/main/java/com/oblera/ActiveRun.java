package com.oblera;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** The dimensions we create, or null when no run is live. */
public final class ActiveRun {
    /**
     * Volatile so every thread reads the latest key, but the three are written one after another,
     * so a reader can briefly see a mix of the old and new sets.
     */
    private static volatile ResourceKey<Level> overworld;
    private static volatile ResourceKey<Level> nether;
    private static volatile ResourceKey<Level> end;

    private ActiveRun() {}

    public static void set(ResourceKey<Level> overworld, ResourceKey<Level> nether, ResourceKey<Level> end) {
        ActiveRun.overworld = overworld;
        ActiveRun.nether = nether;
        ActiveRun.end = end;
    }

    public static void clear() {
        overworld = null;
        nether = null;
        end = null;
    }

    /**
     * Only the overworld key is checked, so the run counts as active as soon as set stores it,
     * before nether and end are written.
     */
    public static boolean isActive() {
        return overworld != null;
    }

    /** The vanilla key our run dimension maps onto; any other key is returned unchanged. */
    public static ResourceKey<Level> toVanilla(ResourceKey<Level> runDimension) {
        if (runDimension == null) {
            return null;
        }
        // A null field never equals a non-null key, so with no run live every key falls through
        // and comes back unchanged.
        if (runDimension.equals(overworld)) {
            return Level.OVERWORLD;
        }
        if (runDimension.equals(nether)) {
            return Level.NETHER;
        }
        if (runDimension.equals(end)) {
            return Level.END;
        }
        return runDimension;
    }

    /** Our run dimensions substituted for vanilla's keys while a run is active. */
    public static ResourceKey<Level> toRun(ResourceKey<Level> vanillaDimension) {
        // Without this guard, asking for the overworld with no run live would return null instead
        // of the vanilla key.
        if (!isActive() || vanillaDimension == null) {
            return vanillaDimension;
        }
        if (vanillaDimension.equals(Level.OVERWORLD)) {
            return overworld;
        }
        if (vanillaDimension.equals(Level.NETHER)) {
            return nether;
        }
        if (vanillaDimension.equals(Level.END)) {
            return end;
        }
        return vanillaDimension;
    }

    /** Whether {@code dimension} is our run's overworld or nether, where nether portals may work. */
    public static boolean allowsNetherPortals(ResourceKey<Level> dimension) {
        // The end is left out, so a run's end never counts here.
        return dimension != null && (dimension.equals(overworld) || dimension.equals(nether));
    }

    /** Whether {@code dimension} is one of the run's own, as opposed to another mod's. */
    public static boolean isRunDimension(ResourceKey<Level> dimension) {
        return dimension != null
                && (dimension.equals(overworld) || dimension.equals(nether) || dimension.equals(end));
    }
}
