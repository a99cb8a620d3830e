// Stand-in for Minecraft's PoseStack, which can't be fetched here: a stack of scales only.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<float[]> scales = new ArrayDeque<>();
    private float[] scale = {1, 1};

    public void pushPose() {
        scales.push(scale.clone());
    }

    public void popPose() {
        scale = scales.pop();
    }

    /**
     * z is ignored here, unlike Minecraft.
     */
    public void scale(float x, float y, float z) {
        scale[0] *= x;
        scale[1] *= y;
    }

    public float scaleX() {
        return scale[0];
    }

    public float scaleY() {
        return scale[1];
    }
}
