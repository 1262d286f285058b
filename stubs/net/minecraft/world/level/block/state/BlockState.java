// Stand-in for Minecraft's BlockState: a placed block, its tags, collision and fluid.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public final class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean is(TagKey<Block> tag) {
        return block.tags.contains(tag);
    }

    public VoxelShape getCollisionShape(Level level, BlockPos pos) {
        // The stub gives a full or an empty shape from the solid flag alone, while the game's
        // shapes can be partial and can depend on the block's state.
        return new VoxelShape(!block.solid);
    }

    public FluidState getFluidState() {
        return new FluidState(!block.fluid);
    }

    public record VoxelShape(boolean isEmpty) {}

    public record FluidState(boolean isEmpty) {}
}
