// Stand-in for CameraX's CameraXConfig: names the system camera service CameraX runs on.
package androidx.camera.core;

public final class CameraXConfig {
    public final String cameraService;

    public CameraXConfig(String cameraService) {
        this.cameraService = cameraService;
    }

    /** Implemented by the Application: CameraX reads its configuration from it when it starts. */
    public interface Provider {
        CameraXConfig getCameraXConfig();
    }
}
