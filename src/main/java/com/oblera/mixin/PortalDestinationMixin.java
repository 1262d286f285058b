package com.oblera.mixin;

import com.oblera.ActiveRun;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Nether and end portals choose their way as if a run's dimension were the vanilla one it stands for,
 * and lead into the run's own dimensions.
 */
@Mixin(targets = {"net.minecraft.world.level.block.NetherPortalBlock", "net.minecraft.world.level.block.EndPortalBlock"})
public abstract class PortalDestinationMixin {
    // When the portal reads its own level's dimension, it gets the vanilla key the run dimension
    // stands for, so the vanilla choice of destination applies.
    @Redirect(method = "getPortalDestination", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/server/level/ServerLevel;dimension()Lnet/minecraft/resources/ResourceKey;"))
    private ResourceKey<Level> oblera$asVanilla(ServerLevel level) {
        return ActiveRun.toVanilla(level.dimension());
    }

    // The chosen vanilla destination is swapped for the run's key before the server looks it up;
    // with no run set, toRun returns the key unchanged.
    @ModifyArg(method = "getPortalDestination", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/server/MinecraftServer;getLevel(Lnet/minecraft/resources/ResourceKey;)Lnet/minecraft/server/level/ServerLevel;"))
    private ResourceKey<Level> oblera$intoRun(ResourceKey<Level> destination) {
        return ActiveRun.toRun(destination);
    }
}
