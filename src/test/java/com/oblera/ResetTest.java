/*
 * Drives the host through deaths and checks the resets that follow: the broadcast lines, players
 * moved clean into the next run's overworld, the saved state files, totem saves, deaths that come
 * before the reset has run, and a reset that fails on a blocked folder.
 */
package com.oblera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ResetTest {
    /**
     * Matches a status line of a player in run 1's overworld at full health and food, in survival,
     * with no xp, items or advancements; any of three blocks underfoot is accepted.
     */
    private static final Pattern CLEAN_IN_RUN_1 = Pattern.compile(": oblera:overworld_1 at \\S+ \\S+ \\S+ on (grass_block|sand|stone), "
            + "health 20.0, food 20, survival, invulnerable false, xp 0 \\(0 points\\), inventory \\[\\], advancements \\[\\]");

    @Test
    void deathResetsEveryoneIntoAFreshRun(@TempDir Path dir) throws Exception {
        // Both players get items, an advancement and xp before Alice's fall, so the two status
        // lines show that the reset stripped all of it; the later 100 ticks give the 5s in Alice's
        // /survived (100 / 20 ticks a second).
        String out = Host.run(dir, "join Alice", "join Bob", "give Alice diamond 3", "give Alice dirt 9", "give Bob apple",
                "give Bob stone 4", "grant Alice story/root", "grant Bob story/mine_stone", "xp Alice 5", "xp Bob 2",
                "hurt Alice fall", "tick 2", "status Alice", "status Bob", "tick 100", "Alice /survived");

        assertTrue(out.contains("[all] WORLD RESET - run #0 is over\n[all] Alice hit the ground too hard\n"), out);
        assertTrue(out.contains("[all] Time spent on that world: 0s\n[all] A new world has been generated. Good luck.\n"), out);
        assertEquals(2, CLEAN_IN_RUN_1.matcher(out).results().count(), out);
        assertTrue(out.contains("[to Alice] Run #1 | Survived so far: 5s"), out);
        // Three colon-separated fields: run 1, a number that may be negative (the seed, as
        // RestartTest reads it), and 0.
        assertTrue(Files.readString(dir.resolve("world/oblera_state.txt")).matches("1:-?\\d+:0"));
        // Sorting makes the check independent of the order in which the records are written.
        assertEquals(List.of(Host.uuid("Alice") + "=1", Host.uuid("Bob") + "=1"),
                Files.readAllLines(dir.resolve("world/oblera_players.txt")).stream().sorted().toList());
    }

    @Test
    void totemSavesUnlessTheDamageBypassesInvulnerability(@TempDir Path dir) throws Exception {
        // The first totem stops the fall death, but out_of_world damage gets past the second totem
        // and resets the world into run 1.
        String out = Host.run(dir, "join Alice", "give Alice totem_of_undying", "give Alice totem_of_undying",
                "hurt Alice fall", "tick 2", "/survived", "hurt Alice out_of_world", "tick 2", "/survived");

        assertTrue(out.contains("Alice was saved by a totem of undying\nNobody has died yet"), out);
        assertTrue(out.contains("[all] Alice fell out of the world"), out);
        assertTrue(out.contains("\nRun #1 | Survived so far: 0s"), out);
    }

    @Test
    void deathsBeforeTheResetRunsResetOnlyOnce(@TempDir Path dir) throws Exception {
        // After Alice's fall, Bob is invulnerable until the reset runs, so his lava and fall hits
        // neither kill him nor start a second reset.
        String out = Host.run(dir, "join Alice", "join Bob", "hurt Alice fall", "hurt Bob lava", "hurt Bob fall", "tick 2", "/survived");

        assertTrue(out.contains("[host] Bob is invulnerable"), out);
        // split yields one more piece than there are matches, so subtracting one counts the WORLD
        // RESET lines.
        assertEquals(1, out.split("WORLD RESET").length - 1, out);
        assertTrue(out.contains("\nRun #1 | Survived so far: 0s"), out);
        assertFalse(out.contains("Bob tried to swim in lava"), out);
    }

    @Test
    void failedResetKeepsTheOldRun(@TempDir Path dir) throws Exception {
        // A plain file where run 2's nether folder would go makes the reset fail; Bob is offline
        // then, and his status after rejoining shows he is still in run 1.
        Path runs = Files.createDirectories(dir.resolve("world/dimensions/oblera"));
        Files.writeString(runs.resolve("the_nether_2"), "a file where the folder goes");
        String out = Host.run(dir, "join Alice", "join Bob", "leave Bob", "hurt Alice fall", "tick 2",
                "hurt Alice fall", "tick 2", "join Bob", "status Bob");

        assertTrue(out.contains("World reset failed"), out);
        assertTrue(out.contains("Bob: oblera:overworld_1 at"), out);
        // The failed reset leaves no overworld folder of run 2 behind.
        assertFalse(Files.exists(runs.resolve("overworld_2")));
    }
}
