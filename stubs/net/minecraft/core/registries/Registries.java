// Stand-in for Minecraft's Registries: the keys of the registries the mod names.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;

public final class Registries {
    private static final Identifier ROOT = Identifier.withDefaultNamespace("root");
    public static final ResourceKey<Registry<DimensionType>> DIMENSION_TYPE =
            new ResourceKey<>(ROOT, Identifier.withDefaultNamespace("dimension_type"));
    public static final ResourceKey<Registry<Level>> DIMENSION =
            new ResourceKey<>(ROOT, Identifier.withDefaultNamespace("dimension"));

    private Registries() {}
}
