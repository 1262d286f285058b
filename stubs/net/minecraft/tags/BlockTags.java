// Stand-in for Minecraft's BlockTags: the block tags the mod names.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

/**
 * Only three of the game's block tags exist here.
 */
public final class BlockTags {
    public static final TagKey<Block> SAND = new TagKey<>(Identifier.withDefaultNamespace("sand"));
    public static final TagKey<Block> BASE_STONE_OVERWORLD = new TagKey<>(Identifier.withDefaultNamespace("base_stone_overworld"));
    public static final TagKey<Block> ICE = new TagKey<>(Identifier.withDefaultNamespace("ice"));

    private BlockTags() {}
}
