package app.camera.core.util;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.flashlight.UiBackgroundTask;
import app.flashlight.preference.AppPreferenceManager;

import net.evlaro.selfieflashlight.CameraFragment;
import net.evlaro.selfieflashlight.R;

/**
 * Drives the screen light of the camera screen: the window brightness, the lit background of the
 * camera controls and the visibility of the illumination slider.
 */
public final class CameraUiHelper {
    public final Activity activity;
    public final CameraFragment fragment;
    public final AppPreferenceManager preferences;

    public CameraUiHelper(Activity activity, CameraFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        this.preferences = new AppPreferenceManager(activity);
    }

    /**
     * Stores the factor as the current one, so a resume restores it, and applies it to the
     * window. -1 hands the brightness back to the system.
     */
    public final void updateBrightnessFactor(float factor) {
        preferences.setCurrentBrightnessFactor(factor);
        applyBrightness(factor);
    }

    /**
     * Applies the current factor to the window and moves the illumination slider to it, e.g. 0.75
     * to 75. The system's brightness shows as 0.
     */
    public final void updateBrightness(View cameraUiView) {
        float factor = preferences.getCurrentBrightnessFactor();
        applyBrightness(factor);
        SeekBar slider = cameraUiView.findViewById(R.id.screen_illumination_slider);
        slider.setProgress(factor < 0 ? 0 : Math.round(factor * 100));
    }

    private void applyBrightness(float factor) {
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.screenBrightness = factor < 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : factor;
        activity.getWindow().setAttributes(attributes);
    }

    /**
     * Lights the controls' background with the flash light colour, or clears it. Before the
     * controls are inflated there is nothing to colour; inflating them applies the state again.
     */
    public final void updateIlluminationState(View cameraUiView, boolean on) {
        View controls = cameraUiView.findViewById(R.id.camera_ui_container);
        if (controls != null) {
            controls.post(new UiBackgroundTask(fragment, on ? R.color.flash_light_yellow : R.color.ui_background_plain));
        }
    }

    /**
     * Shows or hides the illumination slider.
     */
    public final void updateButtonVisibility(View cameraUiView, boolean visible) {
        cameraUiView.findViewById(R.id.screen_illumination_container).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The front camera with the screen light on: the lit background.
     */
    public final void updateCameraSettingsBasedOnTheme(ConstraintLayout container) {
        updateIlluminationState(container, true);
    }

    /**
     * The back camera, or the screen light off: the plain background.
     */
    public final void updateFrontCameraSettingsBasedOnTheme(ConstraintLayout container) {
        updateIlluminationState(container, false);
    }
}
