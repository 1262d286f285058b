// Stand-in for Minecraft's DimensionType: a dimension's lowest block and height.
package net.minecraft.world.level.dimension;

public record DimensionType(int minY, int height) {
}
