// Stand-in for Minecraft's DataComponentType: the kind of a value an item stack carries.
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {
}
