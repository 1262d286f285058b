package com.oblera.mixin;

import com.oblera.ActiveRun;

import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Fire lights nether portals in a run's overworld and nether, as it does in the vanilla ones. */
@Mixin(targets = "net.minecraft.world.level.block.BaseFireBlock")
public abstract class BaseFireBlockMixin {
    @Inject(method = "inPortalDimension", at = @At("HEAD"), cancellable = true)
    private static void oblera$inRunPortalDimension(Level level, CallbackInfoReturnable<Boolean> cir) {
        // Only a run's overworld and nether are forced to true; otherwise the return value is left
        // alone and the vanilla check runs as before.
        if (ActiveRun.allowsNetherPortals(level.dimension())) {
            cir.setReturnValue(true);
        }
    }
}
