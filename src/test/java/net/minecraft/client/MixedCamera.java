/*
 * Runs a camera setup as if CameraMixin were woven into Camera. The held Camera is placed first by
 * its own setup, and only then is the mixin's handler called reflectively, as at the method's
 * tail. The position and rotation overrides forward to that same held camera, so what the handler
 * reads and writes is what the tests then read back from `camera`.
 */
package net.minecraft.client;

import com.od105.wakeupintro.mixin.CameraMixin;

import java.lang.reflect.Method;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The mixin system's part, done by hand: a camera whose setup runs CameraMixin's handler at its
 * tail, the mixin's shadows reaching that camera. Shared by the tests and the example.
 */
public final class MixedCamera extends CameraMixin {
    public final Camera camera = new Camera();

    public void setup(BlockGetter level, Entity entity, boolean detached, boolean mirrored, float partialTick) {
        camera.setup(level, entity, detached, mirrored, partialTick);
        try {
            Method tail = CameraMixin.class.getDeclaredMethod("wakeupintro$lowerCamera", BlockGetter.class,
                    Entity.class, boolean.class, boolean.class, float.class, CallbackInfo.class);
            tail.setAccessible(true);
            // The handler is invoked on this object, so its position and rotation calls reach the
            // overrides below; false builds the CallbackInfo as not cancellable.
            tail.invoke(this, level, entity, detached, mirrored, partialTick, new CallbackInfo("setup", false));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void setPosition(Vec3 pos) {
        camera.setPosition(pos);
    }

    @Override
    public Vec3 getPosition() {
        return camera.getPosition();
    }

    @Override
    protected void setRotation(float yRot, float xRot) {
        camera.setRotation(yRot, xRot);
    }

    @Override
    public float getXRot() {
        return camera.getXRot();
    }

    @Override
    public float getYRot() {
        return camera.getYRot();
    }
}
