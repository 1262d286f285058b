// Stand-in for the game's start: loads the mods, runs a server with one in-process client, and reads console lines.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

public final class Main {
    private static final Identifier TOTEM = Identifier.withDefaultNamespace("totem_of_undying");

    private final MinecraftServer server;
    private final Minecraft client = Minecraft.getInstance();
    /** Every player the server has seen, kept after they leave, as a server keeps player data. */
    private final Map<String, ServerPlayer> known = new HashMap<>();
    /** The player of the in-process client: the first who joins with the mod. */
    private String localName;

    private Main(MinecraftServer server) {
        this.server = server;
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        // The game logs at info level, also inside "mvn -q exec:java", whose quiet setting would hide the mod's log.
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info");
        // Only the first argument counts, as the game folder; the game's own Main parses named
        // options such as --gameDir.
        Path gameDir = Path.of(args.length > 0 ? args[0] : "run");
        FabricLoader loader = FabricLoader.launch(gameDir);
        loader.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);

        Files.createDirectories(gameDir.resolve("world"));
        Main host = new Main(new MinecraftServer(gameDir.resolve("world")));
        // Fabric API passes a command build context and the registration environment; here both
        // are null.
        CommandRegistrationCallback.EVENT.invoker().register(host.server.commands, null, null);
        ServerLifecycleEvents.SERVER_STARTED.invoker().accept(host.server);
        host.tick();
        System.out.println("[host] ready");

        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = console.readLine()) != null && !line.trim().equals("stop")) {
            try {
                host.run(line.trim());
            } catch (RuntimeException e) {
                System.out.println("[host] " + e.getMessage());
            }
        }
        if (line == null) {
            // The end of the input ends the process as a crash would, without SERVER_STOPPING.
            return;
        }
        ServerLifecycleEvents.SERVER_STOPPING.invoker().accept(host.server);
        System.out.println("[host] stopped");
    }

    private void run(String line) throws InterruptedException {
        String[] words = line.split(" +");
        if (line.startsWith("/")) {
            command(new CommandSourceStack(null), line.substring(1));
            return;
        }
        if (words.length > 1 && words[1].startsWith("/")) {
            command(new CommandSourceStack(player(words[0])), line.substring(line.indexOf('/') + 1));
            return;
        }
        switch (words[0]) {
            case "" -> { }
            case "join" -> join(words[1], words.length > 2 && words[2].equals("vanilla"));
            case "leave" -> {
                server.getPlayerList().getPlayers().remove(player(words[1]));
                System.out.println("[host] " + words[1] + " left");
            }
            case "give" -> give(player(words[1]), Identifier.parse(words[2]), words.length > 3 ? Integer.parseInt(words[3]) : 1);
            case "grant" -> grant(player(words[1]), Identifier.parse(words[2]));
            case "xp" -> player(words[1]).setExperienceLevels(Integer.parseInt(words[2]));
            case "hurt" -> hurt(player(words[1]), new DamageSource(words[2]));
            case "status" -> System.out.println(player(words[1]).describe());
            case "tick" -> {
                for (int n = words.length > 1 ? Integer.parseInt(words[1]) : 1; n > 0; n--) {
                    tick();
                }
            }
            default -> System.out.println("[host] unknown line: " + line);
        }
    }

    private ServerPlayer player(String name) {
        ServerPlayer player = known.get(name);
        if (player == null || !server.getPlayerList().getPlayers().contains(player)) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private void command(CommandSourceStack source, String input) {
        try {
            server.commands.execute(input, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        }
    }

    /** A new name appears at the world spawn; a known one where it left, or in the overworld if that level is gone. */
    private void join(String name, boolean vanilla) {
        ServerPlayer player = known.get(name);
        if (player == null) {
            player = new ServerPlayer(name);
            known.put(name, player);
            respawn(player);
        } else if (server.getLevel(player.level().dimension()) != player.level()) {
            teleport(player, server.overworld(), player.position());
        }
        if (!vanilla && localName == null) {
            localName = name;
        }
        player.channels = vanilla ? Set.of() : ClientPlayNetworking.getGlobalReceivers();
        player.connection = name.equals(localName) && !vanilla ? ClientPlayNetworking::receive : (id, buffer) -> { };
        server.getPlayerList().getPlayers().add(player);
        System.out.println("[host] " + name + " joined" + (vanilla ? " without the mod" : ""));
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new ServerPlayConnectionEvents.Handler(player), null, server);
    }

    private void respawn(ServerPlayer player) {
        teleport(player, server.getLevel(server.respawnData.dimension()), Vec3.atBottomCenterOf(server.respawnData.pos()));
    }

    private static void teleport(ServerPlayer player, ServerLevel level, Vec3 position) {
        player.teleport(new TeleportTransition(level, position, Vec3.ZERO, 0.0f, 0.0f, TeleportTransition.DO_NOTHING));
    }

    private void give(ServerPlayer player, Identifier item, int count) {
        ItemStack stack = new ItemStack(item, count);
        if (item.equals(TOTEM)) {
            stack.set(DataComponents.DEATH_PROTECTION, true);
        }
        System.out.println("[host] " + (player.getInventory().add(stack) ? "gave " + stack : "no free slot"));
    }

    private void grant(ServerPlayer player, Identifier id) {
        AdvancementHolder advancement = server.getAdvancements().getAllAdvancements().stream()
                .filter(holder -> holder.id().equals(id)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No advancement " + id));
        advancement.criteria().forEach(criterion -> player.getAdvancements().award(advancement, criterion));
    }

    /** Lethal damage: the death goes ahead only if every ALLOW_DEATH listener allows it. */
    private void hurt(ServerPlayer player, DamageSource source) {
        boolean bypasses = source.is(DamageTypeTags.BYPASSES_INVULNERABILITY);
        if (player.isInvulnerable() && !bypasses) {
            System.out.println("[host] " + player.getScoreboardName() + " is invulnerable");
            return;
        }
        player.setHealth(0.0f);
        if (!ServerLivingEntityEvents.ALLOW_DEATH.invoker().allowDeath(player, source, Float.MAX_VALUE)) {
            return;
        }
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack held = player.getItemInHand(hand);
            if (!bypasses && held.get(DataComponents.DEATH_PROTECTION) != null) {
                held.shrink(1);
                player.setHealth(1.0f);
                System.out.println("[host] " + player.getScoreboardName() + " was saved by a totem of undying");
                return;
            }
        }
        server.getPlayerList().broadcastSystemMessage(source.getLocalizedDeathMessage(player), false);
        player.getInventory().clearContent();
        player.setHealth(player.getMaxHealth());
        // Respawns at once and keeps the same player object, while the game waits for the client
        // to ask to respawn and builds a new ServerPlayer.
        respawn(player);
    }

    /** A server tick, then a client tick and a HUD frame, 50 ms apart. */
    private void tick() throws InterruptedException {
        // The server tick and the client tick run one after the other on one thread here, while
        // the game runs an integrated server on a thread of its own.
        server.runTasks();
        ServerTickEvents.END_SERVER_TICK.invoker().accept(server);

        ServerPlayer local = localName == null ? null : known.get(localName);
        boolean online = local != null && server.getPlayerList().getPlayers().contains(local);
        client.player = online ? new LocalPlayer(local) : null;
        client.level = online ? new ClientLevel(local.level()) : null;
        client.runTasks();
        ClientTickEvents.END_CLIENT_TICK.invoker().accept(client);
        if (online) {
            HudElementRegistry.render(new GuiGraphicsExtractor(), DeltaTracker.ZERO);
        }
        Thread.sleep(50);
    }
}
