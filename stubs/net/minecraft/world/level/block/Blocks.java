// Stand-in for Minecraft's Blocks: the blocks the stand-in terrain and the mod name.
package net.minecraft.world.level.block;

import net.minecraft.tags.BlockTags;

/**
 * In the stub, each block carries only the tags listed here, so stone matches base_stone_overworld
 * but none of the game's other tags for it.
 */
public final class Blocks {
    public static final Block AIR = new Block("air", false, false);
    public static final Block WATER = new Block("water", false, true);
    public static final Block BEDROCK = new Block("bedrock", true, false);
    public static final Block STONE = new Block("stone", true, false, BlockTags.BASE_STONE_OVERWORLD);
    public static final Block DIRT = new Block("dirt", true, false);
    public static final Block GRASS_BLOCK = new Block("grass_block", true, false);
    public static final Block SAND = new Block("sand", true, false, BlockTags.SAND);
    public static final Block MAGMA_BLOCK = new Block("magma_block", true, false);
    public static final Block POWDER_SNOW = new Block("powder_snow", false, false);
    public static final Block CACTUS = new Block("cactus", true, false);
    public static final Block FIRE = new Block("fire", false, false);
    public static final Block SOUL_FIRE = new Block("soul_fire", false, false);
    public static final Block CAMPFIRE = new Block("campfire", true, false);
    public static final Block SOUL_CAMPFIRE = new Block("soul_campfire", true, false);
    public static final Block SWEET_BERRY_BUSH = new Block("sweet_berry_bush", false, false);
    public static final Block WITHER_ROSE = new Block("wither_rose", false, false);

    private Blocks() {}
}
