// Stand-in for Minecraft's client: its level and player, its task queue and its sound manager.
package net.minecraft.client;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Queue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.Identifier;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public ClientLevel level;
    public LocalPlayer player;
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final SoundManager soundManager = new SoundManager();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Queues a task for the client's next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void runTasks() {
        for (int queued = tasks.size(); queued > 0; queued--) {
            tasks.poll().run();
        }
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    /** Finds a sound event's file through its namespace's sounds.json and prints what it plays. */
    public static final class SoundManager {
        public void play(SimpleSoundInstance sound) {
            Identifier event = sound.sound().location();
            JsonObject events = json("assets/" + event.namespace() + "/sounds.json");
            JsonObject definition = events == null ? null : events.getAsJsonObject(event.path());
            if (definition == null) {
                System.out.println("[sound] WARN unknown sound event " + event);
                return;
            }
            JsonElement first = definition.getAsJsonArray("sounds").get(0);
            Identifier name = Identifier.parse(first.isJsonObject() ? first.getAsJsonObject().get("name").getAsString() : first.getAsString());
            String file = "assets/" + name.namespace() + "/sounds/" + name.path() + ".ogg";
            if (Minecraft.class.getClassLoader().getResource(file) == null) {
                System.out.println("[sound] WARN missing file " + file + " for " + event);
                return;
            }
            // Prints the chosen file instead of playing audio, and always takes the first entry of
            // the event's sounds list, where the game picks among entries by weight.
            System.out.println("[sound] " + event + " plays " + file + " at volume " + sound.volume() + ", pitch " + sound.pitch());
        }

        private static JsonObject json(String resource) {
            InputStream in = Minecraft.class.getClassLoader().getResourceAsStream(resource);
            return in == null ? null : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
