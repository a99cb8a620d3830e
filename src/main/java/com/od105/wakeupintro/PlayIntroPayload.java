package com.od105.wakeupintro;

import io.netty.buffer.ByteBuf;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server -> client: start a wake-up intro.
 *
 * @param durationTicks how long the intro lasts
 * @param allowSkip     whether the player may skip it
 * @param bed           for {@link IntroKind#BED}: the bed the player just got up from
 */
public record PlayIntroPayload(IntroKind kind, int durationTicks, boolean allowSkip, Optional<PlayIntroPayload.Bed> bed
) implements CustomPacketPayload {

    /** Network projection of the bed a player sleeps in (head block + facing). */
    public record Bed(BlockPos head, Direction facing) {

        /**
         * Encodes position first, then facing; the constructor order must match.
         */
        static final StreamCodec<ByteBuf, Bed> CODEC =
                StreamCodec.composite(
                        BlockPos.STREAM_CODEC,
                        Bed::head,
                        Direction.STREAM_CODEC,
                        Bed::facing,
                        Bed::new
                );
    }

    /**
     * Payload id is "wakeupintro:play_intro"; the client registers against this same id.
     */
    public static final Type<PlayIntroPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath(WakeUp.MOD_ID, "play_intro")
    );

    /**
     * Field order here is the wire order; both sides must agree, so reordering fields breaks the
     * protocol.
     */
    public static final StreamCodec<ByteBuf, PlayIntroPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT.map(IntroKind::byId, Enum::ordinal),
                    PlayIntroPayload::kind,
                    ByteBufCodecs.VAR_INT,
                    PlayIntroPayload::durationTicks,
                    ByteBufCodecs.BOOL,
                    PlayIntroPayload::allowSkip,
                    ByteBufCodecs.optional(Bed.CODEC),
                    PlayIntroPayload::bed,
                    PlayIntroPayload::new
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
