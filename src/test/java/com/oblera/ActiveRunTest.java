/*
 * Unit-checks ActiveRun's static mapping between vanilla dimension keys and the keys of the
 * current run, both with no run set and with one set. ActiveRun is cleared after each test,
 * because its state is held statically and would otherwise carry into the next test.
 */
package com.oblera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ActiveRunTest {
    private static final ResourceKey<Level> OVERWORLD = key("overworld_4");
    private static final ResourceKey<Level> NETHER = key("the_nether_4");
    private static final ResourceKey<Level> END = key("the_end_4");
    /**
     * OTHER belongs to no run and is used to check that unknown keys pass through both mappings
     * unchanged.
     */
    private static final ResourceKey<Level> OTHER = key("elsewhere");

    private static ResourceKey<Level> key(String path) {
        return ResourceKey.create(Registries.DIMENSION, Identifier.fromNamespaceAndPath("oblera", path));
    }

    @AfterEach
    void clear() {
        ActiveRun.clear();
    }

    @Test
    void withoutARunEveryKeyStaysAndNoRunDimensionTakesPortals() {
        assertEquals(Level.OVERWORLD, ActiveRun.toRun(Level.OVERWORLD));
        assertEquals(OVERWORLD, ActiveRun.toVanilla(OVERWORLD));
        assertFalse(ActiveRun.allowsNetherPortals(OVERWORLD));
    }

    @Test
    void aLiveRunStandsForTheVanillaDimensions() {
        // set takes the overworld, nether and end keys in that order, and the assertions check
        // each maps to its vanilla key and back.
        ActiveRun.set(OVERWORLD, NETHER, END);

        assertEquals(List.of(OVERWORLD, NETHER, END), List.of(ActiveRun.toRun(Level.OVERWORLD), ActiveRun.toRun(Level.NETHER), ActiveRun.toRun(Level.END)));
        assertEquals(List.of(Level.OVERWORLD, Level.NETHER, Level.END), List.of(ActiveRun.toVanilla(OVERWORLD), ActiveRun.toVanilla(NETHER), ActiveRun.toVanilla(END)));
        assertEquals(OTHER, ActiveRun.toRun(OTHER));
        assertEquals(OTHER, ActiveRun.toVanilla(OTHER));
        // Only the run's overworld and nether take nether portals; the end does not, and neither
        // does the vanilla overworld while a run is set.
        assertTrue(ActiveRun.allowsNetherPortals(OVERWORLD) && ActiveRun.allowsNetherPortals(NETHER));
        assertFalse(ActiveRun.allowsNetherPortals(END));
        assertFalse(ActiveRun.allowsNetherPortals(Level.OVERWORLD));
    }
}
