// Stand-in for Minecraft's Direction, which can't be fetched here; only the horizontal directions a bed can face.
package net.minecraft.core;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public enum Direction {
    NORTH(0, -1, 180), SOUTH(0, 1, 0), WEST(-1, 0, 90), EAST(1, 0, 270);

    /**
     * The ids are the ordinals 0 to 3 here; Minecraft's ids also count DOWN and UP, so they
     * differ.
     */
    public static final StreamCodec<ByteBuf, Direction> STREAM_CODEC =
            ByteBufCodecs.VAR_INT.map(id -> values()[id], Direction::ordinal);

    private final int stepX;
    private final int stepZ;
    private final int yRot;

    Direction(int stepX, int stepZ, int yRot) {
        this.stepX = stepX;
        this.stepZ = stepZ;
        this.yRot = yRot;
    }

    private static Direction fromYRot(int degrees) {
        for (Direction direction : values()) {
            if (direction.yRot == degrees % 360) {
                return direction;
            }
        }
        throw new IllegalArgumentException("No direction at " + degrees);
    }

    public Direction getOpposite() {
        return fromYRot(yRot + 180);
    }

    public Direction getClockWise() {
        return fromYRot(yRot + 90);
    }

    public int getStepX() {
        return stepX;
    }

    public int getStepZ() {
        return stepZ;
    }

    public float toYRot() {
        return yRot;
    }
}
