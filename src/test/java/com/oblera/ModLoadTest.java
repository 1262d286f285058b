/*
 * Starts the host once and checks that the mod announces itself and that /survived answers both a
 * player and the console before anyone has died.
 */
package com.oblera;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModLoadTest {
    @Test
    void loadsAndAnswersCommandsBeforeTheFirstDeath(@TempDir Path dir) throws Exception {
        String out = Host.run(dir, "join Alice", "Alice /survived", "/survived", "stop");

        assertTrue(out.contains("Hardcore Reset loaded - a death now resets the world instead of ending it."), out);
        assertTrue(out.contains("[to Alice] Nobody has died yet - this is still the original world."), out);
        // The leading newline picks out the console's reply, which has no "[to ...]" prefix.
        assertTrue(out.contains("\nNobody has died yet - this is still the original world."), out);
        assertTrue(out.contains("[host] stopped"), out);
    }
}
