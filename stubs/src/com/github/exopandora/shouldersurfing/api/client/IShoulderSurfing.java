// Stand-in for Shoulder Surfing's API, which can't be fetched here: the shoulder view is the back camera, flagged.
package com.github.exopandora.shouldersurfing.api.client;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;

public interface IShoulderSurfing {
    static IShoulderSurfing getInstance() {
        return Instance.INSTANCE;
    }

    boolean isShoulderSurfing();

    void changePerspective(Perspective perspective);

    final class Instance implements IShoulderSurfing {
        private static final Instance INSTANCE = new Instance();
        private boolean shoulder;

        @Override
        public boolean isShoulderSurfing() {
            return shoulder && Minecraft.getInstance().options.getCameraType() == CameraType.THIRD_PERSON_BACK;
        }

        @Override
        public void changePerspective(Perspective perspective) {
            shoulder = perspective == Perspective.SHOULDER_SURFING;
            Minecraft.getInstance().options.setCameraType(
                    shoulder ? CameraType.THIRD_PERSON_BACK : CameraType.valueOf(perspective.name()));
        }
    }
}
