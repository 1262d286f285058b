/*
 * Checks the per-player /hcr settings: setting volume, pitch, delay and fade, rejected values, the
 * console being refused, defaults for a player who set nothing, values kept across a restart, /hcr
 * reset, and how a hand-edited properties file is clamped, defaulted and rewritten.
 */
package com.oblera;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SettingsTest {
    @Test
    void playersChangeAndKeepTheirOwnSettings(@TempDir Path dir) throws Exception {
        // Volume 5 and pitch x fail while the arguments are parsed, so Alice keeps 1.5 and 0.8,
        // which the second run lists.
        String out = Host.run(dir, "join Alice", "join Bob", "Alice /hcr volume 1.5", "Alice /hcr pitch 0.8",
                "Alice /hcr delay 10", "Alice /hcr fade 40", "Alice /hcr volume 5", "Alice /hcr pitch x", "/hcr", "Bob /hcr", "stop");

        // 40 ticks shows as 2.00s at 20 ticks a second.
        assertTrue(out.contains("[to Alice] Your fade is now 40 ticks (2.00s) - saved. Try /hcr test."), out);
        assertTrue(out.contains("[to Alice] Float must not be more than 2.0, found 5.0"), out);
        assertTrue(out.contains("[to Alice] Expected a float, found 'x'"), out);
        assertTrue(out.contains("\nA player is required to run this command here"), out);
        assertTrue(out.contains("[to Bob] Your Hardcore Reset settings\n volume 1.0"), out);

        // The first /hcr shows the values saved by the first run; after /hcr reset the second
        // shows the defaults.
        out = Host.run(dir, "join Alice", "Alice /hcr", "Alice /hcr reset", "Alice /hcr");
        assertTrue(out.contains(" volume 1.5  (0.0-2.0)\n pitch  0.8  (0.5-2.0)\n delay  10 ticks"), out);
        assertTrue(out.contains(" fade   40 ticks"), out);
        assertTrue(out.contains(" volume 1.0  (0.0-2.0)\n pitch  1.0  (0.5-2.0)\n delay  0 ticks"), out);
    }

    @Test
    void handEditedFileIsClampedKeptAndIgnored(@TempDir Path dir) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // Volume 5 is clamped to 2.0, the non-number fade shows 20 ticks, pitch 0.7 is kept, and
        // after /hcr delay 3 saves the file the colour key is gone.
        Files.writeString(dir.resolve("config/oblera-players.properties"), Host.uuid("Alice") + ".volume=5\n"
                + Host.uuid("Alice") + ".fadeTicks=slow\n" + Host.uuid("Alice") + ".pitch=0.7\n"
                + Host.uuid("Alice") + ".colour=red\nnot-a-uuid.volume=0\n");

        String out = Host.run(dir, "join Alice", "Alice /hcr", "Alice /hcr delay 3", "stop");

        assertTrue(out.contains(" volume 2.0  (0.0-2.0)\n pitch  0.7  (0.5-2.0)\n delay  0 ticks"), out);
        assertTrue(out.contains(" fade   20 ticks"), out);
        String saved = Files.readString(dir.resolve("config/oblera-players.properties"));
        // The file key is soundDelayTicks, while the command calls it delay.
        assertTrue(saved.contains(Host.uuid("Alice") + ".soundDelayTicks=3"), saved);
        assertFalse(saved.contains("colour"), saved);
    }
}
