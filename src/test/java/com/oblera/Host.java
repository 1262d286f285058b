package com.oblera;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;

/** Starts the stand-in host, as the README's start command does, on a game folder and feeds it console lines. */
final class Host {
    private Host() {}

    /** Everything the host printed; without a "stop" line the input just ends, as in a crash. */
    static String run(Path gameDir, String... lines) throws Exception {
        // A separate JVM on the test class path gives each call fresh static state and its own
        // exit code.
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "net.minecraft.client.main.Main", gameDir.toString())
                .redirectErrorStream(true).start();
        // Closing stdin after the last line is what ends the host when no "stop" line is given.
        try (OutputStream in = process.getOutputStream()) {
            in.write((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
        }
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The exit code must be 0 even when input just ends, and the printed output becomes the
        // failure message.
        assertEquals(0, process.waitFor(), out);
        return out;
    }

    /** The offline-mode UUID the server gives a name. */
    static UUID uuid(String name) {
        // Tests use this to predict the keys in the players and settings files.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }
}
