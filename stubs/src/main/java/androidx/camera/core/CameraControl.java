// Stand-in for CameraX's CameraControl: zooms a bound camera and takes its focus and metering requests.
package androidx.camera.core;

public final class CameraControl {
    private final CameraInfo cameraInfo;
    /** The last focus and metering request, null before the first. */
    public FocusMeteringAction focusMeteringAction;

    CameraControl(CameraInfo cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    /** Zooms to the ratio clamped into the camera's range; the zoom state follows. Main thread only. */
    public void setZoomRatio(float ratio) {
        ZoomState state = cameraInfo.zoomState.getValue();
        float min = state.getMinZoomRatio();
        float max = state.getMaxZoomRatio();
        cameraInfo.zoomState.setValue(new ZoomState(Math.max(min, Math.min(ratio, max)), min, max));
    }

    public void startFocusAndMetering(FocusMeteringAction action) {
        focusMeteringAction = action;
    }
}
