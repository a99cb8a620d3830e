// Stand-in for Minecraft's Options, which can't be fetched here.
package net.minecraft.client;

public class Options {
    public final KeyMapping keyJump = new KeyMapping("Space");
    public final KeyMapping keyTogglePerspective = new KeyMapping("F5");
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }
}
