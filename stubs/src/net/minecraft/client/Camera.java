// Stand-in for Minecraft's Camera, which can't be fetched here: placed at the entity's eye, no rendering.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = new Vec3(0, 0, 0);
    private float yRot;
    private float xRot;
    private boolean detached;

    public void setup(BlockGetter level, Entity entity, boolean detached, boolean thirdPersonReverse, float partialTick) {
        this.detached = detached;
        setRotation(entity.getYRot(), entity.getXRot());
        // Uses the current eye position and ignores level, mirroring and partialTick; Minecraft
        // interpolates, and backs a detached camera off.
        setPosition(entity.getEyePosition());
    }

    protected void setPosition(Vec3 pos) {
        position = pos;
    }

    protected void setRotation(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public Vec3 getPosition() {
        return position;
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public boolean isDetached() {
        return detached;
    }
}
