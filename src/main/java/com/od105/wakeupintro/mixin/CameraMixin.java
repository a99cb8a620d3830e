package com.od105.wakeupintro.mixin;

import com.od105.wakeupintro.client.IntroController;
import com.od105.wakeupintro.client.SleepController;

import net.minecraft.client.Camera;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The seam behind both cinematics' first-person camera: after vanilla's setup,
 * the wake intro's position is applied when it supplies one; otherwise, while
 * the sleep cinematic owns the camera, its position and rotation are applied.
 */
@Mixin(Camera.class)
public abstract class CameraMixin {

    @Shadow protected abstract void setPosition(Vec3 pos);
    @Shadow public abstract Vec3 getPosition();

    @Shadow protected abstract void setRotation(float yRot, float xRot);
    @Shadow public abstract float getXRot();
    @Shadow public abstract float getYRot();

    /**
     * Runs at the end of setup, so these values replace vanilla's position and rotation for this
     * frame.
     */
    @Inject(method = "setup", at = @At("TAIL"))
    private void wakeupintro$lowerCamera(
            BlockGetter level, Entity entity, boolean detached, boolean mirrored,
            float partialTick, CallbackInfo ci
    ) {
        // Third-person views are left alone.
        if (detached) {
            return;
        }
        // The intro's position wins; the sleep cinematic is applied only when this is null.
        Vec3 pos = IntroController.cameraPosition(getPosition());
        if (pos != null) {
            setPosition(pos);
        }
        // Otherwise the sleep cinematic drives the camera while it owns it.
        if (pos == null && SleepController.overridesCamera()) {
            Vec3 sleep = SleepController.cameraPosition(getPosition());
            if (sleep != null) {
                setPosition(sleep);
            }
            // Rotation is set even after the glide ends, so the look-up and reopen keep easing the
            // view.
            setRotation(SleepController.yaw(getYRot()), SleepController.pitch(getXRot()));
        }
    }
}
