// Stand-in for Minecraft's DamageSource: a cause of damage, its tags and death message.
package net.minecraft.world.damagesource;

import java.util.Map;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;

public class DamageSource {
    private static final Map<String, String> DEATH_MESSAGES = Map.of(
            "fall", "%s hit the ground too hard",
            "lava", "%s tried to swim in lava",
            "drown", "%s drowned",
            "out_of_world", "%s fell out of the world");
    private static final Set<String> BYPASSING_INVULNERABILITY = Set.of("out_of_world", "generic_kill");

    private final String cause;

    public DamageSource(String cause) {
        this.cause = cause;
    }

    public boolean is(TagKey<DamageSource> tag) {
        // In the stub, any other tag gives false, unlike the game's data-driven damage type tags.
        return tag.equals(DamageTypeTags.BYPASSES_INVULNERABILITY) && BYPASSING_INVULNERABILITY.contains(cause);
    }

    public Component getLocalizedDeathMessage(LivingEntity entity) {
        return Component.literal(String.format(DEATH_MESSAGES.getOrDefault(cause, "%s died"), entity.getScoreboardName()));
    }
}
