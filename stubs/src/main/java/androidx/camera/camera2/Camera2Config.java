// Stand-in for CameraX's Camera2Config: the configuration that runs CameraX on the Camera2 service.
package androidx.camera.camera2;

import android.content.Context;

import androidx.camera.core.CameraXConfig;

public final class Camera2Config {
    private Camera2Config() {
    }

    public static CameraXConfig defaultConfig() {
        return new CameraXConfig(Context.CAMERA_SERVICE);
    }
}
