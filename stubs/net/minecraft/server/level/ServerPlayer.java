// Stand-in for Minecraft's ServerPlayer: a player's place, items, experience, advancements and condition.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiConsumer;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer extends LivingEntity {
    private static final int OFF_HAND_SLOT = 40;

    private final String name;
    private final UUID uuid;
    private ServerLevel level;
    private Vec3 position = Vec3.ZERO;
    private final Inventory inventory = new Inventory(41);
    private final Inventory enderChest = new Inventory(27);
    private final PlayerAdvancements advancements = new PlayerAdvancements();
    private final FoodData foodData = new FoodData();
    private int experienceLevel;
    private int experiencePoints;
    private float health = 20.0f;
    private int remainingFireTicks;
    private final List<String> effects = new ArrayList<>();
    private boolean invulnerable;
    private GameType gameMode = GameType.SURVIVAL;
    private RespawnConfig respawnConfig;
    /** The payload ids this player's client takes: none for a client without the mod. */
    public Set<Identifier> channels = Set.of();
    /** Hands a payload's id and bytes to this player's client. */
    public BiConsumer<Identifier, RegistryFriendlyByteBuf> connection = (id, buf) -> { };

    /** An offline-mode player, whose UUID comes from the name as on a server without sign-in. */
    public ServerPlayer(String name) {
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String getScoreboardName() {
        return name;
    }

    public UUID getUUID() {
        return uuid;
    }

    public ServerLevel level() {
        return level;
    }

    public Vec3 position() {
        return position;
    }

    public void teleport(TeleportTransition transition) {
        level = transition.newLevel();
        position = transition.position();
        // The server generates the chunk a player stands in.
        level.getChunk((int) Math.floor(position.x()) >> 4, (int) Math.floor(position.z()) >> 4, ChunkStatus.FULL, true);
        transition.postTeleportTransition().onTransition(this);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Inventory getEnderChestInventory() {
        return enderChest;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        // The stub always uses slot 0 for the main hand, while the game uses the selected hotbar
        // slot.
        return inventory.items[hand == InteractionHand.MAIN_HAND ? 0 : OFF_HAND_SLOT];
    }

    public PlayerAdvancements getAdvancements() {
        return advancements;
    }

    public FoodData getFoodData() {
        return foodData;
    }

    public void setExperienceLevels(int levels) {
        experienceLevel = levels;
    }

    public void setExperiencePoints(int points) {
        experiencePoints = points;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0f, Math.min(getMaxHealth(), health));
    }

    public float getMaxHealth() {
        return 20.0f;
    }

    public void clearFire() {
        remainingFireTicks = 0;
    }

    public void removeAllEffects() {
        effects.clear();
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean setGameMode(GameType gameMode) {
        boolean changed = this.gameMode != gameMode;
        this.gameMode = gameMode;
        return changed;
    }

    public void setRespawnPosition(RespawnConfig respawnConfig, boolean showMessage) {
        // The stub ignores showMessage, while the game tells the player that the spawn point was
        // set when it changes and showMessage is true.
        this.respawnConfig = respawnConfig;
    }

    public void sendSystemMessage(Component message) {
        // The stub prints to standard output instead of sending the message to the player's client
        // as the game does.
        System.out.println("[to " + name + "] " + message.plain());
    }

    /** What the console's status line shows of this player. */
    public String describe() {
        BlockPos feet = BlockPos.containing(position.x(), position.y(), position.z());
        return String.format("%s: %s at %.1f %.1f %.1f on %s, health %.1f, food %d, %s, invulnerable %s, xp %d (%d points), inventory %s, advancements %s",
                name, level.dimension(), position.x(), position.y(), position.z(), level.getBlockState(feet.below()).getBlock().name,
                health, foodData.foodLevel, gameMode.name().toLowerCase(), invulnerable, experienceLevel, experiencePoints,
                inventory, advancements);
    }

    public record RespawnConfig(LevelData.RespawnData respawnData, boolean forced) {}

    public static final class Inventory {
        private final ItemStack[] items;

        Inventory(int size) {
            items = new ItemStack[size];
            clearContent();
        }

        public void clearContent() {
            Arrays.fill(items, ItemStack.EMPTY);
        }

        /** Puts the stack into the first free slot; false when there is none. */
        public boolean add(ItemStack stack) {
            // The stub never merges into a stack of the same item and places only whole stacks,
            // while the game's inventory first tops up matching stacks and can take part of a
            // stack.
            for (int slot = 0; slot < OFF_HAND_SLOT; slot++) {
                if (items[slot].isEmpty()) {
                    items[slot] = stack;
                    return true;
                }
            }
            return false;
        }

        @Override
        public String toString() {
            return Arrays.stream(items).filter(stack -> !stack.isEmpty()).toList().toString();
        }
    }

    public static final class PlayerAdvancements {
        private final Map<AdvancementHolder, AdvancementProgress> progress = new HashMap<>();

        public AdvancementProgress getOrStartProgress(AdvancementHolder advancement) {
            return progress.computeIfAbsent(advancement, ignored -> new AdvancementProgress());
        }

        public boolean award(AdvancementHolder advancement, String criterion) {
            // The stub only changes progress, while the game also grants the advancement's rewards
            // and can announce it when the advancement completes.
            return getOrStartProgress(advancement).grantProgress(criterion);
        }

        public boolean revoke(AdvancementHolder advancement, String criterion) {
            return getOrStartProgress(advancement).revokeProgress(criterion);
        }

        @Override
        public String toString() {
            return progress.entrySet().stream().filter(entry -> entry.getValue().hasProgress())
                    .map(entry -> entry.getKey().id().path()).sorted().toList().toString();
        }
    }

    public static final class FoodData {
        private int foodLevel = 20;
        private float saturation = 5.0f;

        public void setFoodLevel(int foodLevel) {
            this.foodLevel = foodLevel;
        }

        public void setSaturation(float saturation) {
            this.saturation = saturation;
        }
    }
}
