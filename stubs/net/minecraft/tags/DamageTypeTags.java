// Stand-in for Minecraft's DamageTypeTags: the damage type tag the mod names.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;
import net.minecraft.world.damagesource.DamageSource;

public final class DamageTypeTags {
    public static final TagKey<DamageSource> BYPASSES_INVULNERABILITY =
            new TagKey<>(Identifier.withDefaultNamespace("bypasses_invulnerability"));

    private DamageTypeTags() {}
}
