// Stand-in for CameraX's Camera: a bound camera with its info (the zoom state) and its control.
package androidx.camera.core;

import androidx.lifecycle.MutableLiveData;

public final class Camera {
    private final CameraInfo cameraInfo;
    private final CameraControl cameraControl;

    /** A camera that zooms from minZoomRatio to maxZoomRatio and starts at 1, or the end of the range nearest 1. */
    public Camera(float minZoomRatio, float maxZoomRatio) {
        float start = Math.max(minZoomRatio, Math.min(1f, maxZoomRatio));
        cameraInfo = new CameraInfo(new MutableLiveData<>(new ZoomState(start, minZoomRatio, maxZoomRatio)));
        cameraControl = new CameraControl(cameraInfo);
    }

    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    public CameraControl getCameraControl() {
        return cameraControl;
    }
}
