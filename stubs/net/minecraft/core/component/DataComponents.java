// Stand-in for Minecraft's DataComponents: the component the mod reads.
package net.minecraft.core.component;

public final class DataComponents {
    /** Present on an item, such as the totem of undying, that saves its holder from death. */
    public static final DataComponentType<Boolean> DEATH_PROTECTION = new DataComponentType<>("death_protection");

    private DataComponents() {}
}
