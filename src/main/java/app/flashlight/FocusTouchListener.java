/*
 * Handles touches on the camera preview for tap-to-focus and pinch zoom. On a finger-down event,
 * it turns the touch point into a metering point with a display-oriented factory sized to the
 * fragment's viewFinder, builds a focus-and-metering action from it and starts it on the bound
 * camera. Every event, the finger-down one included, is then passed to the fragment's
 * scaleGestureDetector. The method returns true whenever that detector exists, so the view keeps
 * receiving the rest of the gesture.
 */
package app.flashlight;

import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.DisplayOrientedMeteringPointFactory;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.MeteringPoint;

import kotlin.jvm.internal.Intrinsics;

import net.evlaro.selfieflashlight.CameraFragment;

public final class FocusTouchListener implements View.OnTouchListener {
    public final CameraFragment fragment;

    public FocusTouchListener(CameraFragment cameraFragment) {
        this.fragment = cameraFragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        FocusMeteringAction focusAction;
        // Each event's action is logged by name, for example ACTION_DOWN, with the fragment
        // companion's simple class name as the tag.
        Log.d(CameraFragment.Companion.class.getSimpleName(), "Event" + MotionEvent.actionToString(motionEvent.getAction()));
        // Focus is requested only on ACTION_DOWN; move and up events go only to the scale
        // detector.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            CameraFragment cameraFragment = this.fragment;
            float touchX = motionEvent.getX();
            float touchY = motionEvent.getY();
            Camera camera = cameraFragment.camera;
            MeteringPoint meteringPoint = null;
            // With no bound camera, no metering point is made, so the tap reaches only the scale
            // detector.
            CameraInfo cameraInfo = camera != null ? camera.getCameraInfo() : null;
            if (cameraInfo != null) {
                FrameLayout frameLayout = cameraFragment.viewFinder;
                if (frameLayout != null) {
                    Display display = frameLayout.getDisplay();
                    FrameLayout frameLayout2 = cameraFragment.viewFinder;
                    if (frameLayout2 != null) {
                        float width = (float) frameLayout2.getWidth();
                        FrameLayout frameLayout3 = cameraFragment.viewFinder;
                        if (frameLayout3 != null) {
                            // The factory maps view coordinates into the camera's space for the
                            // current display rotation; a tap at (540, 960) on a 1080 by 1920 view
                            // finder marks its centre.
                            meteringPoint = new DisplayOrientedMeteringPointFactory(display, cameraInfo, width, (float) frameLayout3.getHeight()).createPoint(touchX, touchY);
                        } else {
                            // A missing viewFinder throws the uninitialized-property exception
                            // even though the camera is bound.
                            Intrinsics.throwUninitializedPropertyAccessException("viewFinder");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("viewFinder");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("viewFinder");
                    throw null;
                }
            }
            if (meteringPoint != null) {
                // The builder's defaults apply, so the action uses its standard metering modes and
                // auto-cancel timeout.
                FocusMeteringAction.Builder builder = new FocusMeteringAction.Builder(meteringPoint);
                focusAction = builder.build();
            } else {
                focusAction = null;
            }
            if (focusAction != null) {
                Log.d(CameraFragment.Companion.class.getSimpleName(), "Start focus" + focusAction);
                // The camera is read again here; if it has been cleared meanwhile, focus is
                // skipped without error.
                Camera focusCamera = cameraFragment.camera;
                if (focusCamera != null) {
                    CameraControl cameraControl = focusCamera.getCameraControl();
                    if (cameraControl != null) {
                        cameraControl.startFocusAndMetering(focusAction);
                    }
                }
            }
        }
        ScaleGestureDetector scaleGestureDetector = this.fragment.scaleGestureDetector;
        if (scaleGestureDetector != null) {
            // The detector gets every event, including the finger-down that started focus, because
            // it needs the full sequence to track a pinch.
            scaleGestureDetector.onTouchEvent(motionEvent);
            return true;
        }
        // A missing detector throws instead of consuming the event.
        Intrinsics.throwUninitializedPropertyAccessException("scaleGestureDetector");
        throw null;
    }
}
