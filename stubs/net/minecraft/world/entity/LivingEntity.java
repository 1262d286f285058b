// Stand-in for Minecraft's LivingEntity: what dies and is named in death messages.
package net.minecraft.world.entity;

public abstract class LivingEntity {
    public abstract String getScoreboardName();
}
