package com.oblera;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Tells the client a reset has finished and how to wake up: fade length, sound delay, volume and pitch. */
public record WakeUpPayload(int fadeTicks, int delayTicks, float volume, float pitch) implements CustomPacketPayload {
    /**
     * The id under "oblera:wake_up" has to match on client and server for the payload to be
     * routed.
     */
    public static final CustomPacketPayload.Type<WakeUpPayload> TYPE = new CustomPacketPayload.Type<>(
            Identifier.fromNamespaceAndPath(ObleRaMod.MOD_ID, "wake_up"));

    /**
     * Fields are written and read in this order; both sides have to agree on it.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, WakeUpPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, WakeUpPayload::fadeTicks,
            ByteBufCodecs.VAR_INT, WakeUpPayload::delayTicks,
            ByteBufCodecs.FLOAT, WakeUpPayload::volume,
            ByteBufCodecs.FLOAT, WakeUpPayload::pitch,
            WakeUpPayload::new);

    @Override
    public CustomPacketPayload.Type<WakeUpPayload> type() {
        return TYPE;
    }
}
