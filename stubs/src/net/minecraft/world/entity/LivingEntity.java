// Stand-in for Minecraft's LivingEntity, which can't be fetched here.
package net.minecraft.world.entity;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private Optional<BlockPos> sleepingPos = Optional.empty();

    public LivingEntity(Level level, UUID uuid) {
        super(level, uuid);
    }

    public Optional<BlockPos> getSleepingPos() {
        return sleepingPos;
    }

    /** Lies down on the bed: the position moves onto it and the eye drops to the pillow. */
    public void startSleeping(BlockPos pos) {
        setPos(pos.getX() + 0.5, pos.getY() + 0.6875, pos.getZ() + 0.5);
        sleepingPos = Optional.of(pos);
    }

    public void stopSleeping() {
        sleepingPos = Optional.empty();
    }

    @Override
    public float getEyeHeight() {
        return isSleeping() ? 0.2f : super.getEyeHeight();
    }

    public boolean isSleeping() {
        return sleepingPos.isPresent();
    }
}
