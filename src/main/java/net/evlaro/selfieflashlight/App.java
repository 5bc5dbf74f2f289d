package net.evlaro.selfieflashlight;

import android.app.Application;

import androidx.camera.camera2.Camera2Config;

import androidx.camera.core.CameraXConfig;

/**
 * The {@link Application} class used by the app, providing the CameraX configuration.
 */
public final class App extends Application implements CameraXConfig.Provider {
    /**
     * CameraX reads this configuration from the Application when it initializes.
     */
    @Override
    public CameraXConfig getCameraXConfig() {
        // Default Camera2 configuration
        return Camera2Config.defaultConfig();
    }
}
