/*
 * Turns pinch gestures on the camera preview into zoom changes. Each scale step multiplies the
 * camera's current zoom ratio by the detector's scale factor. The result is applied only if it
 * stays within the fragment's minZoomRatio and maxZoomRatio, and the zoom slider is then moved to
 * match as a percentage of the maximum. Out-of-range steps are dropped but still reported as
 * handled.
 */
package app.flashlight;

import android.view.ScaleGestureDetector;
import android.widget.SeekBar;

import androidx.lifecycle.LiveData;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.ZoomState;

import kotlin.jvm.internal.Intrinsics;

import net.evlaro.selfieflashlight.CameraFragment;

public final class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final CameraFragment fragment;

    public ZoomScaleListener(CameraFragment cameraFragment) {
        this.fragment = cameraFragment;
    }

    @Override // android.view.ScaleGestureDetector.SimpleOnScaleGestureListener
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        float currentZoom;
        Intrinsics.checkNotNullParameter(scaleGestureDetector, "detector");
        Camera camera = this.fragment.camera;
        if (camera != null) {
            CameraInfo cameraInfo = camera.getCameraInfo();
            if (cameraInfo != null) {
                LiveData<ZoomState> zoomStateData = cameraInfo.getZoomState();
                if (zoomStateData != null) {
                    ZoomState zoomState = zoomStateData.getValue();
                    if (zoomState != null) {
                        // The ratio comes from the latest ZoomState the camera published, and it
                        // is read only when every link from camera to state is present.
                        currentZoom = zoomState.getZoomRatio();
                        // Example: a ratio of 2.0 with a scale factor of 1.1 gives 2.2.
                        float zoomRatio = currentZoom * scaleGestureDetector.getScaleFactor();
                        CameraFragment cameraFragment = this.fragment;
                        float minZoom = cameraFragment.minZoomRatio;
                        float maxZoom = cameraFragment.maxZoomRatio;
                        // A step past either bound is dropped whole rather than clamped; 2.2
                        // against a maximum of 2.0 leaves the zoom unchanged.
                        if (zoomRatio < minZoom || zoomRatio > maxZoom) {
                            // Returning true makes the detector measure the next factor from this
                            // event, so a slow pinch cannot build up beyond a bound.
                            return true;
                        }
                        Camera zoomCamera = cameraFragment.camera;
                        if (zoomCamera != null) {
                            CameraControl cameraControl = zoomCamera.getCameraControl();
                            if (cameraControl != null) {
                                cameraControl.setZoomRatio(zoomRatio);
                            }
                        }
                        CameraFragment sliderFragment = this.fragment;
                        SeekBar seekBar = sliderFragment.cameraZoomSlider;
                        if (seekBar != null) {
                            // Slider progress is the ratio as a truncated percentage of the
                            // maximum; 2.2 with a 4.0 maximum gives 55.
                            seekBar.setProgress((int) ((zoomRatio * ((float) 100)) / sliderFragment.maxZoomRatio));
                            return true;
                        }
                        // A missing slider throws after the zoom has already been applied.
                        Intrinsics.throwUninitializedPropertyAccessException("cameraZoomSlider");
                        throw null;
                    }
                }
            }
        }
        // Without a camera or zoom state, the current ratio counts as 0, so the product is 0. It
        // is applied only when minZoomRatio is at most 0 and maxZoomRatio is at least 0.
        currentZoom = 0.0f;
        float zoomRatio = currentZoom * scaleGestureDetector.getScaleFactor();
        CameraFragment cameraFragment = this.fragment;
        float minZoom = cameraFragment.minZoomRatio;
        float maxZoom = cameraFragment.maxZoomRatio;
        if (zoomRatio < minZoom || zoomRatio > maxZoom) {
            return true;
        }
        Camera zoomCamera = cameraFragment.camera;
        if (zoomCamera != null) {
            CameraControl cameraControl = zoomCamera.getCameraControl();
            if (cameraControl != null) {
                cameraControl.setZoomRatio(zoomRatio);
            }
        }
        CameraFragment sliderFragment = this.fragment;
        SeekBar seekBar = sliderFragment.cameraZoomSlider;
        if (seekBar != null) {
            seekBar.setProgress((int) ((zoomRatio * ((float) 100)) / sliderFragment.maxZoomRatio));
            return true;
        }
        Intrinsics.throwUninitializedPropertyAccessException("cameraZoomSlider");
        throw null;
    }
}
