/*
 * Turns a player death that no held totem can stop into a reset of the whole world. The death is
 * cancelled, and a queued task opens a fresh overworld, nether and end through Fantasy under a new
 * generation number and random seed. It then wipes and moves every online player there, deletes
 * the previous run's levels and broadcasts a summary. The generation, seed and ticks survived are
 * kept in a state file in the world folder and reloaded when the server starts, and a second file
 * records the generation each player last played so players who were offline during a reset are
 * caught up when they join. tick is expected once per server tick to count run time, send the
 * delayed wake-up payloads and save periodically, while /hcr edits per-player wake-up settings and
 * /survived reports the current run.
 */
package com.oblera;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;

import xyz.nucleoid.fantasy.Fantasy;
import xyz.nucleoid.fantasy.RuntimeLevelConfig;
import xyz.nucleoid.fantasy.RuntimeLevelHandle;

public class ResetManager {
    /**
     * Only the run overworld uses this mod-defined dimension type; the run nether and end reuse
     * the vanilla levels' dimension types.
     */
    private static final Identifier OVERWORLD_DIM_TYPE_ID = Identifier.fromNamespaceAndPath(ObleRaMod.MOD_ID, "overworld");
    private static final ResourceKey<DimensionType> OVERWORLD_DIM_TYPE =
            ResourceKey.create(Registries.DIMENSION_TYPE, OVERWORLD_DIM_TYPE_ID);
    /**
     * Both files are resolved through getWorldPath, so they sit in the saved world's folder and
     * travel with that world.
     */
    private static final LevelResource STATE_FILE = new LevelResource("oblera_state.txt");
    private static final LevelResource PLAYERS_FILE = new LevelResource("oblera_players.txt");
    /**
     * At the standard 20 ticks per second, 600 ticks is 30 seconds between periodic saves of the
     * run state.
     */
    private static final int STATE_SAVE_INTERVAL_TICKS = 600;
    /**
     * Ring 0 is one column and ring r adds 8r more, so rings 0 to 10 try up to 1 + 8 * (1 + ... +
     * 10) = 441 columns, reaching 160 blocks out on each axis.
     */
    private static final int SPAWN_SEARCH_RINGS = 10;

    /**
     * Per-player wake-up settings, filled by loadConfig and saved after each /hcr change.
     */
    private final PlayerSettingsStore settings = new PlayerSettingsStore();

    /**
     * One line is picked at random for each reset broadcast.
     */
    private static final String[] EPITAPHS = {
            "Skill issue.",
            "Return by Death.",
            "That one is going in the highlight reel.",
            "Somewhere, a speedrunner is laughing.",
            "The universe has been rebooted to forget this ever happened.",
            "Everyone else says thanks.",
            "New world, same mistakes.",
            "Statistically, this was always going to happen.",
            "Nature is healing.",
            "Ten out of ten. No notes.",
            "This is why we cannot have nice things.",
            "Press F. Then press it again.",
            "Was it worth it?",
            "The world has been notified of your failure.",
            "Try not dying next time.",
            "A bold strategy. It did not pay off."
    };

    /**
     * Set when a reset is queued and cleared when that task ends, so several deaths before the
     * task runs queue only one reset.
     */
    private boolean resetting = false;
    /**
     * Run number: 0 means the server's original world with no run levels, and each successful
     * reset adds one. Many methods check for 0 to skip work before the first reset.
     */
    private int generation = 0;
    /**
     * Seed shared by all three levels of the current run.
     */
    private long seed = 0L;
    /** Total ticks survived in the current run. Only counted once generation > 0. */
    private long runTicks = 0L;
    /**
     * Counts toward the next periodic save; zeroed on each save and on each new run.
     */
    private int ticksSinceSave = 0;

    /** Players waiting for their wake-up cue, with the ticks left before it is sent. */
    private final Map<UUID, Integer> pendingCues = new HashMap<>();

    /** The generation each known player last played - used to catch up on missed resets. */
    private final Map<UUID, Integer> playerGenerations = new HashMap<>();

    /**
     * Handles to the current run's levels; null until the first reset or until onServerStarted
     * restores a saved run.
     */
    private RuntimeLevelHandle currentOverworld;
    private RuntimeLevelHandle currentNether;
    private RuntimeLevelHandle currentEnd;

    public void onServerStarted(MinecraftServer server) {
        // Restore the previous run as a queued task on the server thread
        server.execute(() -> {
            try {
                // When readState returns null the fields keep their zero defaults, so generation
                // stays 0 and play continues on the original world; player records are loaded only
                // when a run is restored.
                RunState state = readState(server);
                if (state != null) {
                    this.generation = state.generation();
                    this.seed = state.seed();
                    this.runTicks = state.runTicks();
                    readPlayerGenerations(server);
                    // Reopens the levels under the keys derived from the saved generation, and
                    // runs the spawn search again on the way.
                    openDimensions(server, state.generation(), state.seed());
                }
            } catch (Exception e) {
                // Fields assigned before the failure keep their values.
                ObleRaMod.LOGGER.error("Failed to restore the previous run - staying on the original world", e);
            }
        });
    }

    /**
     * Catches up players who were away during a world reset: they are reset and
     * moved to the current run's overworld spawn, and their run is recorded.
     */
    public void onPlayerJoin(ServerPlayer player, MinecraftServer server) {
        // Nothing to catch up on while the original world is in use or no run levels are open.
        if (generation == 0 || currentOverworld == null) {
            return;
        }
        Integer recorded = playerGenerations.get(player.getUUID());
        // Unboxing compares the values; a player already on this run needs nothing.
        if (recorded != null && recorded == generation) {
            return;
        }
        // A player with no record who is already in a level that ActiveRun counts as a run
        // dimension is only recorded, not reset. After each reset the records hold only the
        // players who were online, so players who were offline arrive here with no record.
        if (recorded == null && ActiveRun.isRunDimension(player.level().dimension())) {
            playerGenerations.put(player.getUUID(), generation);
            writePlayerGenerations(server);
            return;
        }
        ServerLevel currentOver = currentOverworld.asLevel();
        // The spawn comes from the respawn data openDimensions stored, and the record is written
        // to disk at once so a restart doesn't reset this player again.
        resetPlayer(server, player, currentOver, Vec3.atBottomCenterOf(currentOver.getRespawnData().pos()));
        playerGenerations.put(player.getUUID(), generation);
        writePlayerGenerations(server);
        player.sendSystemMessage(Component.literal(
                "§7You were away when the world reset. §fWelcome to run #" + generation + "."));
    }

    public void onServerStopping(MinecraftServer server) {
        // Only a real run is saved; on the original world there is nothing to store, and ActiveRun
        // is cleared either way.
        if (generation > 0) {
            writeState(server, generation, seed, runTicks);
        }
        ActiveRun.clear();
    }

    /**
     * Called when a player is about to die. Returns true to let the death go
     * ahead (no server, or a held totem can save them). Otherwise the death is
     * cancelled, the player is made invulnerable and restored, and a world
     * reset is queued if one isn't already pending.
     */
    public boolean onPlayerDeath(ServerPlayer player, DamageSource damageSource) {
        MinecraftServer server = player.level().getServer();
        // Without a server no reset can be queued, so the death proceeds.
        if (server == null) {
            return true;
        }

        // Returning true leaves the death to vanilla handling, where the held totem can be used.
        if (canBeSavedByTotem(player, damageSource)) {
            return true;
        }

        // The message is built now, while the damage source still describes this death, and is
        // broadcast later by performReset.
        Component deathMessage = damageSource.getLocalizedDeathMessage(player);

        // Keep the player alive and safe until the reset moves them
        player.setInvulnerable(true);
        // Full health, food 20 and saturation 5 match what resetPlayer sets after the move.
        player.setHealth(player.getMaxHealth());
        player.getFoodData().setFoodLevel(20);
        player.getFoodData().setSaturation(5.0f);
        player.clearFire();
        player.removeAllEffects();

        // Several players can die before the queued task runs; each is kept alive here, but only
        // the first queues a reset, and that one reset moves every online player.
        if (!resetting) {
            resetting = true;
            // Run the reset as a queued server task, after this death has been cancelled. On the server
            // thread execute would run it at once, inside the death handling.
            server.schedule(server.wrapRunnable(() -> {
                try {
                    performReset(server, deathMessage);
                } catch (Exception e) {
                    // The death was cancelled - undo the invulnerability so a
                    // failure here doesn't leave the player stuck invulnerable
                    ObleRaMod.LOGGER.error("World reset failed - leaving the world as it was", e);
                    // This restores vulnerability for the player whose death queued the reset.
                    player.setInvulnerable(false);
                } finally {
                    // Clearing in finally lets a later death queue a new reset even after a failed
                    // one.
                    resetting = false;
                }
            }));
        }
        return false;
    }

    /**
     * Returns true when the damage can be blocked and the player holds an item
     * with the death-protection component in either hand.
     */
    private static boolean canBeSavedByTotem(ServerPlayer player, DamageSource damageSource) {
        // Damage in the bypasses-invulnerability tag is treated as unstoppable, so a held totem
        // does not count for it.
        if (damageSource.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return false;
        }
        for (InteractionHand hand : InteractionHand.values()) {
            // Any item carrying the death-protection component counts, in the main hand or the off
            // hand.
            if (player.getItemInHand(hand).get(DataComponents.DEATH_PROTECTION) != null) {
                return true;
            }
        }
        return false;
    }

    private void performReset(MinecraftServer server, Component deathMessage) {
        // The old handles and runTicks are captured first, because openDimensions overwrites the
        // handle fields and runTicks is zeroed before the broadcast that reports it.
        RuntimeLevelHandle oldOverworld = currentOverworld;
        RuntimeLevelHandle oldNether = currentNether;
        RuntimeLevelHandle oldEnd = currentEnd;
        long survivedTicks = runTicks;

        int newGeneration = generation + 1;
        // A fresh Random each reset; any long, negative ones included, can become the seed.
        long newSeed = new Random().nextLong();

        // The new dimensions are opened before generation and seed change. openDimensions sets the
        // handles and ActiveRun as it goes, so if it throws, the levels it opened are deleted and the
        // old run's handles and dimensions are put back, and the reset fails without losing it.
        ServerLevel newOverworldLevel;
        try {
            newOverworldLevel = openDimensions(server, newGeneration, newSeed);
        } catch (RuntimeException e) {
            // Handles are compared by identity: a field still holding its old value was not
            // reached before the throw, so only levels opened by this attempt are deleted. If the
            // nether fails to open, for example, only the new overworld is deleted.
            if (currentOverworld != oldOverworld) {
                currentOverworld.delete();
            }
            if (currentNether != oldNether) {
                currentNether.delete();
            }
            if (currentEnd != oldEnd) {
                currentEnd.delete();
            }
            currentOverworld = oldOverworld;
            currentNether = oldNether;
            currentEnd = oldEnd;
            // On the first reset there are no old dimensions, so ActiveRun is emptied instead of
            // restored.
            if (oldOverworld == null) {
                ActiveRun.clear();
            } else {
                ActiveRun.set(oldOverworld.asLevel().dimension(),
                        oldNether.asLevel().dimension(),
                        oldEnd.asLevel().dimension());
            }
            // Rethrown so the scheduled task's catch logs it and restores the player's
            // vulnerability.
            throw e;
        }
        // Generation and seed change only after all three levels opened.
        generation = newGeneration;
        seed = newSeed;
        runTicks = 0L;
        ticksSinceSave = 0;

        // atBottomCenterOf centres the player on the spawn block, e.g. block (32, 70, -16) becomes
        // (32.5, 70.0, -15.5).
        Vec3 spawnVec = Vec3.atBottomCenterOf(newOverworldLevel.getRespawnData().pos());

        // Records are rebuilt from scratch, so only players online now carry the new generation
        // and anyone offline is caught up by onPlayerJoin.
        playerGenerations.clear();
        // The loop runs over a snapshot of the players online when the reset starts.
        List<ServerPlayer> players = new ArrayList<>(server.getPlayerList().getPlayers());
        for (ServerPlayer player : players) {
            resetPlayer(server, player, newOverworldLevel, spawnVec);
            playerGenerations.put(player.getUUID(), newGeneration);
        }
        writePlayerGenerations(server);

        // Clear out all old world data
        if (oldOverworld != null) {
            oldOverworld.delete();
        }
        if (oldNether != null) {
            oldNether.delete();
        }
        if (oldEnd != null) {
            oldEnd.delete();
        }

        // Saved with zero run time straight away, so a restart from here restores the new run
        // rather than the deleted one.
        writeState(server, newGeneration, newSeed, 0L);

        // The broadcast numbers the run that just ended: going from generation 3 to 4 reports run
        // #3, and the first reset reports run #0. The time shown is survivedTicks, captured before
        // runTicks was zeroed.
        String epitaph = EPITAPHS[new Random().nextInt(EPITAPHS.length)];
        server.getPlayerList().broadcastSystemMessage(
                Component.literal("§8§m                                                  "), false);
        server.getPlayerList().broadcastSystemMessage(
                Component.literal("§4§lWORLD RESET").append(Component.literal(
                        " §7- run #" + (newGeneration - 1) + " is over")), false);
        server.getPlayerList().broadcastSystemMessage(
                Component.literal("§c").append(deathMessage), false);
        server.getPlayerList().broadcastSystemMessage(
                Component.literal("§7§o" + epitaph), false);
        server.getPlayerList().broadcastSystemMessage(
                Component.literal("§eTime spent on that world: §f" + formatDuration(survivedTicks)), false);
        server.getPlayerList().broadcastSystemMessage(
                Component.literal("§a§lA new world has been generated. §r§aGood luck."), false);
        server.getPlayerList().broadcastSystemMessage(
                Component.literal("§8§m                                                  "), false);
    }

    /**
     * Opens the three levels of run gen through Fantasy, or gets them if they already exist, all
     * with the same seed and each with the matching vanilla level's chunk generator. Each handle
     * field is assigned as soon as its level opens, which performReset's rollback uses to tell
     * which levels to delete if a later step throws.
     */
    private ServerLevel openDimensions(MinecraftServer server, int gen, long levelSeed) {
        ServerLevel vanillaOverworld = server.overworld();
        ServerLevel vanillaNether = server.getLevel(Level.NETHER);
        ServerLevel vanillaEnd = server.getLevel(Level.END);

        Fantasy fantasy = Fantasy.get(server);
        // Keys follow the generation, e.g. gen 4 gives overworld_4, the_nether_4 and the_end_4
        // under the mod namespace, so a restored generation asks for the same levels again.
        this.currentOverworld = fantasy.getOrOpenPersistentLevel(overworldKey(gen),
                new RuntimeLevelConfig()
                        .setSeed(levelSeed)
                        .setGenerator(vanillaOverworld.getChunkSource().getGenerator())
                        .setDimensionType(OVERWORLD_DIM_TYPE)
                        .setMirrorOverworldGameRules(true)
                        .setMirrorOverworldDifficulty(true)
                        .setShouldTickTime(true));
        this.currentNether = fantasy.getOrOpenPersistentLevel(netherKey(gen),
                new RuntimeLevelConfig()
                        .setSeed(levelSeed)
                        .setGenerator(vanillaNether.getChunkSource().getGenerator())
                        .setDimensionType(vanillaNether.dimensionTypeRegistration())
                        .setMirrorOverworldGameRules(true)
                        .setMirrorOverworldDifficulty(true)
                        .setShouldTickTime(true));
        this.currentEnd = fantasy.getOrOpenPersistentLevel(endKey(gen),
                new RuntimeLevelConfig()
                        .setSeed(levelSeed)
                        .setGenerator(vanillaEnd.getChunkSource().getGenerator())
                        .setDimensionType(vanillaEnd.dimensionTypeRegistration())
                        .setMirrorOverworldGameRules(true)
                        .setMirrorOverworldDifficulty(true)
                        .setShouldTickTime(true));

        // ActiveRun names the new levels before the spawn search runs.
        ActiveRun.set(currentOverworld.asLevel().dimension(),
                currentNether.asLevel().dimension(),
                currentEnd.asLevel().dimension());

        ServerLevel newOverworldLevel = currentOverworld.asLevel();
        BlockPos spawnPos = findSafeSpawn(newOverworldLevel);
        // The spawn is stored with zero yaw and pitch; performReset and onPlayerJoin read it back
        // through getRespawnData.
        newOverworldLevel.setRespawnData(
                LevelData.RespawnData.of(newOverworldLevel.dimension(), spawnPos, 0.0f, 0.0f));
        return newOverworldLevel;
    }

    /**
     * Searches outward in square rings of chunks around the origin and returns
     * the first spot that is safe to stand on.
     *
     * Columns whose generated surface lies above the ocean floor (water) or
     * whose floor is at the bottom of the world are skipped using the
     * generator's estimate, before the chunk is generated and checked block
     * by block. Falls back to the heightmap at the origin if nothing is found.
     */
    private static BlockPos findSafeSpawn(ServerLevel level) {
        ChunkGenerator generator = level.getChunkSource().getGenerator();
        RandomState randomState = level.getChunkSource().randomState();

        for (int ring = 0; ring <= SPAWN_SEARCH_RINGS; ring++) {
            for (int dx = -ring; dx <= ring; dx++) {
                for (int dz = -ring; dz <= ring; dz++) {
                    // Only the border of each ring is tried: with ring 2, (2, 0) and (-1, -2) are
                    // kept, while (1, 1), already tried in ring 1, is skipped.
                    if (ring > 0 && Math.abs(dx) != ring && Math.abs(dz) != ring) {
                        continue;
                    }
                    // Each candidate is the corner block of chunk (dx, dz), e.g. dx = -3 gives x =
                    // -48, which x >> 4 turns back into chunk -3.
                    int x = dx * 16;
                    int z = dz * 16;

                    // getBaseHeight estimates a column's height from the generator without
                    // generating the chunk, so rejected columns cost no chunk generation.
                    int groundHeight = generator.getBaseHeight(
                            x, z, Heightmap.Types.OCEAN_FLOOR_WG, level, randomState);
                    int surfaceHeight = generator.getBaseHeight(
                            x, z, Heightmap.Types.WORLD_SURFACE_WG, level, randomState);
                    // The world-surface estimate counts blocks such as water that the ocean-floor
                    // estimate skips, so a higher surface means something covers the ground.
                    if (surfaceHeight > groundHeight || groundHeight <= level.getMinY() + 1) {
                        continue;
                    }

                    // Generate the chunk fully so the real blocks can be checked
                    level.getChunk(x >> 4, z >> 4, ChunkStatus.FULL, true);
                    // The estimate can disagree with the generated blocks, so the real chunk gets
                    // the full check; a rejected column moves the search to the next candidate.
                    BlockPos candidate = safeStandingSpot(level, x, z);
                    if (candidate != null) {
                        return candidate;
                    }
                }
            }
        }

        // Nothing safe was found within the search radius - fall back to the
        // heightmap at the origin.
        level.getChunk(0, 0, ChunkStatus.FULL, true);
        ObleRaMod.LOGGER.warn(
                "No safe spawn found within {} chunks of the origin - falling back to the raw heightmap",
                SPAWN_SEARCH_RINGS);
        // Gives the position just above the highest motion-blocking non-leaf block at x 0, z 0.
        return level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, BlockPos.ZERO);
    }

    /**
     * Returns the feet position on top of the OCEAN_FLOOR heightmap in this
     * column, or null if it is too close to the bottom or top of the world,
     * the ground isn't approved, the ground, feet or head block holds fluid,
     * the feet or head block isn't clear, or either of them is a hazard.
     */
    private static BlockPos safeStandingSpot(ServerLevel level, int x, int z) {
        // The OCEAN_FLOOR heightmap gives the first Y above the highest motion-blocking block, so
        // ground is that block and feet and head are the two above it.
        int feetY = level.getHeight(Heightmap.Types.OCEAN_FLOOR, x, z);
        BlockPos feet = new BlockPos(x, feetY, z);
        BlockPos ground = feet.below();
        BlockPos head = feet.above();

        // Keeps a block of margin above the world bottom and rejects a head at or above getMaxY.
        if (feetY <= level.getMinY() + 1 || head.getY() >= level.getMaxY()) {
            return null;
        }
        BlockState groundState = level.getBlockState(ground);
        if (!isApprovedGround(groundState)) {
            return null;
        }
        // Fluids have no collision shape, so water at the feet or head would pass the clearance
        // test below; the ground check also catches waterlogged blocks.
        if (!level.getFluidState(ground).isEmpty()
                || !level.getFluidState(feet).isEmpty()
                || !level.getFluidState(head).isEmpty()) {
            return null;
        }
        // Any collision shape at feet or head means the player would appear inside a block.
        if (!level.getBlockState(feet).getCollisionShape(level, feet).isEmpty()
                || !level.getBlockState(head).getCollisionShape(level, head).isEmpty()) {
            return null;
        }
        // Fire and sweet berry bushes have no collision shape and pass the check above, so hazards
        // are rejected here by type.
        if (isHazard(level.getBlockState(feet)) || isHazard(level.getBlockState(head))) {
            return null;
        }
        return feet;
    }

    /**
     * Ground a spawn may stand on: grass blocks, sand, overworld base stone
     * or ice.
     */
    private static boolean isApprovedGround(BlockState state) {
        // Any other block, such as dirt or leaves, is rejected even when solid.
        return state.is(Blocks.GRASS_BLOCK)
                || state.is(BlockTags.SAND)
                || state.is(BlockTags.BASE_STONE_OVERWORLD)
                || state.is(BlockTags.ICE);
    }

    /**
     * Blocks the player shouldn't materialize on top of or inside.
     */
    private static boolean isHazard(BlockState state) {
        // Checked at both the feet and head positions; an unlisted block counts as harmless once
        // it has passed the fluid and collision checks.
        return state.is(Blocks.MAGMA_BLOCK)
                || state.is(Blocks.POWDER_SNOW)
                || state.is(Blocks.CACTUS)
                || state.is(Blocks.FIRE)
                || state.is(Blocks.SOUL_FIRE)
                || state.is(Blocks.CAMPFIRE)
                || state.is(Blocks.SOUL_CAMPFIRE)
                || state.is(Blocks.SWEET_BERRY_BUSH)
                || state.is(Blocks.WITHER_ROSE);
    }

    /**
     * Wipes one player's progress and moves them into the given overworld; performReset calls it
     * for every online player and onPlayerJoin for one late player. It ends by queuing the wake-up
     * cue, which only tick sends.
     */
    private void resetPlayer(MinecraftServer server, ServerPlayer player, ServerLevel newOverworld, Vec3 spawnVec) {
        // Clear inventory, ender chest and experience
        player.getInventory().clearContent();
        player.getEnderChestInventory().clearContent();
        player.setExperienceLevels(0);
        player.setExperiencePoints(0);

        // Reset advancements
        for (AdvancementHolder advancement : server.getAdvancements().getAllAdvancements()) {
            // getOrStartProgress returns a progress object even for untouched advancements; only
            // those with some progress are revoked.
            AdvancementProgress progress = player.getAdvancements().getOrStartProgress(advancement);
            if (progress.hasProgress()) {
                // Copy the completed criteria first, then revoke them one by one
                List<String> completedCriteria = new ArrayList<>();
                for (String criterion : progress.getCompletedCriteria()) {
                    completedCriteria.add(criterion);
                }
                // Revoking changes the progress's criteria, so looping over the copy keeps the
                // iteration off the collection being changed.
                for (String criterion : completedCriteria) {
                    player.getAdvancements().revoke(advancement, criterion);
                }
            }
        }

        // Zero velocity and rotation and DO_NOTHING as the post-teleport step, so the player
        // arrives still and facing a fixed direction.
        TeleportTransition target = new TeleportTransition(
                newOverworld, spawnVec, Vec3.ZERO, 0.0f, 0.0f, TeleportTransition.DO_NOTHING);
        player.teleport(target);
        // Clears any bed or anchor respawn point left from the old run.
        player.setRespawnPosition(null, false);
        // Survival is forced whatever mode the player had.
        player.setGameMode(GameType.SURVIVAL);
        player.setHealth(player.getMaxHealth());
        player.getFoodData().setFoodLevel(20);
        player.getFoodData().setSaturation(5.0f);
        // Undo the invulnerability set when the death was cancelled
        player.setInvulnerable(false);

        // The wake-up cue is sent from tick() once this countdown runs out
        pendingCues.put(player.getUUID(), 1);
    }

    public void loadConfig() {
        // Fills the same store that /hcr reads and edits.
        settings.load();
    }

    /**
     * Expected once per server tick: it drives run time, the delayed wake-up cues and the periodic
     * save.
     */
    public void tick(MinecraftServer server) {
        if (generation > 0) {
            // Run time counts only after the first reset; the original world never accumulates it.
            runTicks++;
        }

        if (!pendingCues.isEmpty()) {
            Iterator<Map.Entry<UUID, Integer>> iter = pendingCues.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<UUID, Integer> entry = iter.next();
                // Entries above zero are counted down and kept; at zero the cue is sent if the
                // player is online and the entry is removed either way, so a player who left
                // meanwhile misses it.
                if (entry.getValue() > 0) {
                    entry.setValue(entry.getValue() - 1);
                    continue;
                }
                ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
                if (player != null) {
                    wakeUp(player);
                }
                iter.remove();
            }
        }

        // The short-circuit keeps the counter still on the original world; at 600 it is zeroed and
        // the state is written with the current runTicks.
        if (generation > 0 && ++ticksSinceSave >= STATE_SAVE_INTERVAL_TICKS) {
            ticksSinceSave = 0;
            writeState(server, generation, seed, runTicks);
        }
    }

    /**
     * Sends the player their wake-up effect with their personal settings, if
     * their client can receive it.
     */
    private void wakeUp(ServerPlayer player) {
        PlayerSettings personal = settings.get(player.getUUID());
        // A client that can't receive the payload gets nothing and no error is raised.
        if (!ServerPlayNetworking.canSend(player, WakeUpPayload.TYPE)) {
            return;
        }
        // Fade ticks, sound delay, volume and pitch fill the payload's fields in that order.
        ServerPlayNetworking.send(player, new WakeUpPayload(
                personal.fadeTicks,
                personal.soundDelayTicks,
                personal.volume,
                personal.pitch));
    }

    /**
     * Registers /survived, which reports the current run's time, and /hcr, whose subcommands show,
     * preview and change only the calling player's own wake-up settings. Each handler returns 1 on
     * success.
     */
    public void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("survived")
                .executes(context -> {
                    // Generation 0 means no reset has happened, so there is no run time to show.
                    if (generation == 0) {
                        context.getSource().sendSuccess(
                                () -> Component.literal("§7Nobody has died yet - this is still the original world."),
                                false);
                        return 1;
                    }
                    // runTicks goes through formatDuration, e.g. 73,220 ticks shows as 1h 1m 1s.
                    context.getSource().sendSuccess(
                            () -> Component.literal("§eRun #§f" + generation
                                    + " §7| §eSurvived so far: §f" + formatDuration(runTicks)),
                            false);
                    return 1;
                }));

        dispatcher.register(Commands.literal("hcr")
                // Shows the player their own current settings
                .executes(context -> {
                    // getPlayerOrException fails the command with an error when it is run from a
                    // non-player source such as the console.
                    PlayerSettings personal = settings.get(context.getSource().getPlayerOrException().getUUID());
                    // The blackout length is fadeTicks / 20 with two decimals, e.g. 30 ticks shows
                    // 1.50s.
                    context.getSource().sendSuccess(() -> Component.literal(
                            "§6Your Hardcore Reset settings\n"
                                    + "§7 volume §f" + personal.volume + "  §8(0.0-2.0)\n"
                                    + "§7 pitch  §f" + personal.pitch + "  §8(0.5-2.0)\n"
                                    + "§7 delay  §f" + personal.soundDelayTicks + " ticks"
                                    + "  §8(extra pause once the world is up)\n"
                                    + "§7 fade   §f" + personal.fadeTicks + " ticks  §8("
                                    + String.format("%.2f", personal.fadeTicks / 20f) + "s blackout)\n"
                                    + "§8 These are yours alone - /hcr test to preview"), false);
                    return 1;
                })
                .then(Commands.literal("test")
                        // Previews your own current settings
                        .executes(context -> {
                            // Sends the cue at once, bypassing pendingCues; the confirmation is
                            // sent even when wakeUp skipped a client that can't receive it.
                            wakeUp(context.getSource().getPlayerOrException());
                            context.getSource().sendSuccess(
                                    () -> Component.literal("§7Previewing your respawn effect."), false);
                            return 1;
                        }))
                .then(Commands.literal("reset")
                        // Resets your entire configuration
                        .executes(context -> {
                            ServerPlayer player = context.getSource().getPlayerOrException();
                            // Defaults are restored on the stored settings object and the whole
                            // store is saved right away.
                            settings.get(player.getUUID()).restoreDefaults();
                            settings.save();
                            return feedback(context, "all settings", "defaults");
                        }))
                .then(Commands.literal("volume")
                        .then(Commands.argument("value", FloatArgumentType.floatArg(PlayerSettings.MIN_VOLUME, PlayerSettings.MAX_VOLUME))
                                // Saves your own volume
                                .executes(context -> {
                                    PlayerSettings personal = settings.get(context.getSource().getPlayerOrException().getUUID());
                                    // The parser rejects values outside MIN_VOLUME to MAX_VOLUME,
                                    // so only in-range values reach this assignment.
                                    personal.volume = FloatArgumentType.getFloat(context, "value");
                                    settings.save();
                                    return feedback(context, "volume", Float.toString(personal.volume));
                                })))
                .then(Commands.literal("pitch")
                        // Saves your own pitch
                        .then(Commands.argument("value", FloatArgumentType.floatArg(PlayerSettings.MIN_PITCH, PlayerSettings.MAX_PITCH))
                                .executes(context -> {
                                    PlayerSettings personal = settings.get(context.getSource().getPlayerOrException().getUUID());
                                    // Pitch is bounded by MIN_PITCH and MAX_PITCH the same way
                                    // before it reaches here.
                                    personal.pitch = FloatArgumentType.getFloat(context, "value");
                                    settings.save();
                                    return feedback(context, "pitch", Float.toString(personal.pitch));
                                })))
                .then(Commands.literal("delay")
                        // Saves your own extra delay before the sound
                        .then(Commands.argument("ticks", IntegerArgumentType.integer(0, PlayerSettings.MAX_TICKS))
                                .executes(context -> {
                                    PlayerSettings personal = settings.get(context.getSource().getPlayerOrException().getUUID());
                                    // The parser limits ticks to 0 through MAX_TICKS.
                                    personal.soundDelayTicks = IntegerArgumentType.getInteger(context, "ticks");
                                    settings.save();
                                    return feedback(context, "delay", personal.soundDelayTicks + " ticks");
                                })))
                .then(Commands.literal("fade")
                        // Saves your own blackout duration
                        .then(Commands.argument("ticks", IntegerArgumentType.integer(0, PlayerSettings.MAX_TICKS))
                                .executes(context -> {
                                    PlayerSettings personal = settings.get(context.getSource().getPlayerOrException().getUUID());
                                    personal.fadeTicks = IntegerArgumentType.getInteger(context, "ticks");
                                    settings.save();
                                    return feedback(context, "fade", personal.fadeTicks + " ticks ("
                                            + String.format("%.2f", personal.fadeTicks / 20f) + "s)");
                                }))));
    }

    /**
     * Shared confirmation for changed settings; returning 1 counts the command as one success.
     */
    private static int feedback(CommandContext<CommandSourceStack> context, String setting, String value) {
        context.getSource().sendSuccess(() -> Component.literal(
                "§aYour §f" + setting + "§a is now §f" + value + "§7 - saved. Try §f/hcr test§7."), false);
        return 1;
    }

    /**
     * Converts ticks to text at 20 per second, dropping leading zero units but keeping inner ones:
     * 1,200 ticks gives 1m 0s, 0 gives 0s, and a day plus 5 seconds gives 1d 0h 0m 5s. Ticks under
     * a full second are cut off.
     */
    private static String formatDuration(long ticks) {
        long totalSeconds = ticks / 20;
        long days = totalSeconds / 86400;
        long hours = (totalSeconds % 86400) / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;

        StringBuilder builder = new StringBuilder();
        if (days > 0) {
            builder.append(days).append("d ");
        }
        if (days > 0 || hours > 0) {
            builder.append(hours).append("h ");
        }
        if (days > 0 || hours > 0 || minutes > 0) {
            builder.append(minutes).append("m ");
        }
        builder.append(seconds).append("s");
        return builder.toString();
    }

    /**
     * Keys differ per generation, so a new run never reopens the previous run's levels.
     */
    private Identifier overworldKey(int gen) {
        return Identifier.fromNamespaceAndPath(ObleRaMod.MOD_ID, "overworld_" + gen);
    }

    private Identifier netherKey(int gen) {
        return Identifier.fromNamespaceAndPath(ObleRaMod.MOD_ID, "the_nether_" + gen);
    }

    private Identifier endKey(int gen) {
        return Identifier.fromNamespaceAndPath(ObleRaMod.MOD_ID, "the_end_" + gen);
    }

    /**
     * Contents of the state file: generation, seed and run time in ticks.
     */
    private record RunState(int generation, long seed, long runTicks) {}

    /**
     * Reads a generation:seed:ticks line, e.g. 4:-812:72000 gives generation 4, seed -812 and
     * 72000 ticks. A missing file returns null without logging; unreadable or unparsable content
     * is logged and also returns null, so the caller stays on the original world.
     */
    private RunState readState(MinecraftServer server) {
        Path path = server.getWorldPath(STATE_FILE);
        if (!Files.exists(path)) {
            return null;
        }
        try {
            // A limit of 3 keeps a third part whole; a negative seed's minus sign is no separator,
            // so it parses as is. A line with one part throws on parts[1] and lands in the catch.
            String[] parts = Files.readString(path, StandardCharsets.UTF_8).trim().split(":", 3);
            // The run time part may be missing - count it as zero
            long savedTicks = parts.length > 2 ? Long.parseLong(parts[2]) : 0L;
            return new RunState(Integer.parseInt(parts[0]), Long.parseLong(parts[1]), savedTicks);
        } catch (IOException | RuntimeException e) {
            ObleRaMod.LOGGER.warn("Couldn't read saved reset state, starting fresh", e);
            return null;
        }
    }

    private void readPlayerGenerations(MinecraftServer server) {
        Path path = server.getWorldPath(PLAYERS_FILE);
        if (!Files.exists(path)) {
            return;
        }
        try {
            // Each line is uuid=generation; entries are added to the map without clearing it
            // first.
            for (String line : Files.readAllLines(path, StandardCharsets.UTF_8)) {
                int split = line.indexOf('=');
                // Skips lines with no '=' or with nothing before it.
                if (split <= 0) {
                    continue;
                }
                try {
                    playerGenerations.put(UUID.fromString(line.substring(0, split).trim()),
                            Integer.parseInt(line.substring(split + 1).trim()));
                } catch (IllegalArgumentException ignored) {
                    // skip the malformed line
                }
            }
        } catch (IOException e) {
            ObleRaMod.LOGGER.warn("Couldn't read player run records - everyone will be caught up on next join", e);
        }
    }

    private void writePlayerGenerations(MinecraftServer server) {
        // Rewrites the whole file from the map each time, in the map's iteration order; a failed
        // write is logged and the in-memory records stay as they are.
        Path path = server.getWorldPath(PLAYERS_FILE);
        try {
            List<String> lines = new ArrayList<>();
            playerGenerations.forEach((uuid, gen) -> lines.add(uuid + "=" + gen));
            Files.write(path, lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            ObleRaMod.LOGGER.warn("Couldn't save player run records", e);
        }
    }

    private void writeState(MinecraftServer server, int gen, long levelSeed, long elapsedTicks) {
        // Overwrites the file with the single line readState parses; failures are only logged, so
        // play continues even when the state isn't saved.
        Path path = server.getWorldPath(STATE_FILE);
        try {
            Files.writeString(path, gen + ":" + levelSeed + ":" + elapsedTicks, StandardCharsets.UTF_8);
        } catch (IOException e) {
            ObleRaMod.LOGGER.warn("Couldn't save reset state to disk", e);
        }
    }
}
