// Stand-in for Minecraft's LevelResource: a file or folder in the world folder.
package net.minecraft.world.level.storage;

public record LevelResource(String id) {
}
