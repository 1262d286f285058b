/*
 * Checks the client side of a respawn: a modded player is sent a wake-up packet, hears the return
 * sound with their own volume and pitch after the reset, and sees an overlay fade out from alpha
 * 255. A vanilla client gets no packet, and a volume of 0 or a fade of 0 each switch off only
 * their own part.
 */
package com.oblera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WakeUpTest {
    /**
     * Captures the alpha of each HUD fill the host prints.
     */
    private static final Pattern ALPHA = Pattern.compile("\\(alpha (\\d+)\\)");

    @Test
    void moddedClientWakesAfterItsDelayAndFadesIn(@TempDir Path dir) throws Exception {
        String out = Host.run(dir, "join Alice", "join Carl vanilla", "Alice /hcr volume 1.5", "Alice /hcr pitch 0.8",
                "Alice /hcr delay 10", "hurt Alice fall", "tick 11", "/survived", "tick 30");

        assertTrue(out.contains("[net] oblera:wake_up -> Alice"), out);
        assertFalse(out.contains("-> Carl"), out);
        int sound = out.indexOf("[sound] oblera:return_by_death plays assets/oblera/sounds/return_by_death.ogg at volume 1.5, pitch 0.8");
        // The sound must come after the /survived reply, so it did not play during the first 11
        // ticks.
        assertTrue(sound > out.indexOf("Survived so far"), out);
        List<Integer> alphas = ALPHA.matcher(out.substring(sound)).results().map(m -> Integer.parseInt(m.group(1))).toList();
        assertEquals(255, alphas.get(0), out);
        // With the default 20-tick fade, the 30 ticks after the sound give between 15 and 21
        // fills, the last nearly clear below alpha 30.
        assertTrue(alphas.size() >= 15 && alphas.size() <= 21 && alphas.get(alphas.size() - 1) < 30, out);
    }

    @Test
    void silentVolumeStillFadesAndNoFadeDrawsNothing(@TempDir Path dir) throws Exception {
        String out = Host.run(dir, "join Alice", "Alice /hcr volume 0", "Alice /hcr test", "tick 25",
                "Alice /hcr volume 1", "Alice /hcr fade 0", "Alice /hcr test", "tick 25");
        // Splits the output where fade is set to 0: before it the silent preview draws fills but
        // plays no sound, after it the sound plays but nothing is filled.
        int second = out.indexOf("[to Alice] Your fade is now 0");

        assertTrue(out.contains("[to Alice] Previewing your respawn effect."), out);
        assertFalse(out.substring(0, second).contains("[sound]"), out);
        assertTrue(out.substring(0, second).contains("[hud] fill"), out);
        assertTrue(out.substring(second).contains("[sound]"), out);
        assertFalse(out.substring(out.indexOf("[sound]")).contains("[hud] fill"), out);
    }
}
