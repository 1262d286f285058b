// Stand-in for Fabric API's ServerLivingEntityEvents: a death goes ahead only if every listener allows it.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public final class ServerLivingEntityEvents {
    /**
     * Fabric's class also has ALLOW_DAMAGE and AFTER_DEATH; this stub has only this event.
     */
    public static final Event<AllowDeath> ALLOW_DEATH = new Event<>(listeners -> (entity, damageSource, damageAmount) -> {
        for (AllowDeath listener : listeners) {
            if (!listener.allowDeath(entity, damageSource, damageAmount)) {
                return false;
            }
        }
        return true;
    });

    private ServerLivingEntityEvents() {}

    public interface AllowDeath {
        boolean allowDeath(LivingEntity entity, DamageSource damageSource, float damageAmount);
    }
}
