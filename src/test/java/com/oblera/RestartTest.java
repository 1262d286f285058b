/*
 * Runs the host twice on the same folder to check what a clean stop or a crash keeps: the run
 * number and its time, the players' records, and a reset made after the restart. It also checks
 * how an unreadable or two-field state file and bad player lines are read.
 */
package com.oblera;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RestartTest {
    @Test
    void runIsReopenedAfterRestart(@TempDir Path dir) throws Exception {
        // 100 ticks after the first death is 5s of run 1, saved when the host stops cleanly.
        Host.run(dir, "join Alice", "hurt Alice fall", "tick 100", "stop");
        String seed = Files.readString(dir.resolve("world/oblera_state.txt")).split(":")[1];

        // Bob first joins after the restart, lands in run 1 without an away notice, and his fall
        // resets into run 2, which gets a new seed and removes run 1's folder.
        String out = Host.run(dir, "/survived", "join Bob", "status Bob", "hurt Bob fall", "tick 2");

        assertTrue(out.contains("\nRun #1 | Survived so far: 5s"), out);
        assertTrue(out.contains("Bob: oblera:overworld_1 at"), out);
        assertFalse(out.contains("You were away"), out);
        assertTrue(out.contains("[all] Time spent on that world: 5s"), out);
        assertNotEquals(seed, Files.readString(dir.resolve("world/oblera_state.txt")).split(":")[1]);
        assertFalse(Files.exists(dir.resolve("world/dimensions/oblera/overworld_1")));
        assertTrue(Files.isDirectory(dir.resolve("world/dimensions/oblera/the_end_2")));
    }

    @Test
    void runTimeIsSavedEvery600TicksSoACrashLosesLittle(@TempDir Path dir) throws Exception {
        // With no stop line the host ends as in a crash; of the 700 ticks only the 600 saved at
        // the periodic save count, so 600 / 20 gives 30s.
        Host.run(dir, "join Alice", "hurt Alice fall", "tick 700");

        assertTrue(Host.run(dir, "/survived").contains("\nRun #1 | Survived so far: 30s"));
    }

    @Test
    void stateFileRules(@TempDir Path dir) throws Exception {
        Files.createDirectories(dir.resolve("world"));
        // An unreadable state file is reported, and the host then answers as if nobody had died.
        Files.writeString(dir.resolve("world/oblera_state.txt"), "garbage");
        String out = Host.run(dir, "/survived");
        assertTrue(out.contains("Couldn't read saved reset state"), out);
        assertTrue(out.contains("\nNobody has died yet"), out);

        // A file with only two fields still loads: run 3 at 0s, with players placed in
        // overworld_3.
        Files.writeString(dir.resolve("world/oblera_state.txt"), "3:42");
        out = Host.run(dir, "/survived", "join Alice", "status Alice");
        assertTrue(out.contains("\nRun #3 | Survived so far: 0s"), out);
        assertTrue(out.contains("Alice: oblera:overworld_3 at"), out);
    }

    @Test
    void playerAwayDuringAResetIsCaughtUpOnJoin(@TempDir Path dir) throws Exception {
        // Bob is offline during the reset, so he is moved into run 1 and told when he rejoins;
        // Carl has never joined, so he lands in run 1 with no notice.
        String out = Host.run(dir, "join Alice", "join Bob", "give Bob diamond", "leave Bob", "hurt Alice fall", "tick 2",
                "join Bob", "status Bob", "join Carl", "status Carl");

        assertTrue(out.contains("[to Bob] You were away when the world reset. Welcome to run #1."), out);
        assertTrue(out.contains("Bob: oblera:overworld_1 at"), out);
        assertTrue(out.contains("Carl: oblera:overworld_1 at"), out);
        assertFalse(out.contains("[to Carl] You were away"), out);
    }

    @Test
    void malformedPlayerRecordsAreSkipped(@TempDir Path dir) throws Exception {
        Files.createDirectories(dir.resolve("world"));
        Files.writeString(dir.resolve("world/oblera_state.txt"), "1:42:0");
        // A line without "=", one with an empty key, and Bob's non-number run are skipped; Alice's
        // valid run 0 puts her behind run 1, while Bob, left with no record, is treated like a new
        // player and gets no notice.
        Files.writeString(dir.resolve("world/oblera_players.txt"),
                "garbage\n=1\n" + Host.uuid("Alice") + "=0\n" + Host.uuid("Bob") + "=x\n");

        String out = Host.run(dir, "join Alice", "join Bob");

        assertTrue(out.contains("[to Alice] You were away when the world reset. Welcome to run #1."), out);
        assertFalse(out.contains("[to Bob] You were away"), out);
    }
}
