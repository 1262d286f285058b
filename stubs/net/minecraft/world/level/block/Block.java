// Stand-in for Minecraft's Block: a kind of block, whether it collides or holds fluid, and its tags.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    public final String name;
    public final boolean solid;
    public final boolean fluid;
    public final Set<TagKey<Block>> tags;
    private final BlockState defaultState = new BlockState(this);

    @SafeVarargs
    public Block(String name, boolean solid, boolean fluid, TagKey<Block>... tags) {
        this.name = name;
        this.solid = solid;
        this.fluid = fluid;
        this.tags = Set.of(tags);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }
}
