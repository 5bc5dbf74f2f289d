package net.evlaro.selfieflashlight;

import android.app.Application;

import c.a.a.a.h_2;

import d.e.b.q1;

/**
 * The {@link Application} class used by the app, providing the CameraX configuration.
 */
public final class App extends Application implements q1.b_2 {
    /**
     * CameraX reads this configuration from the Application when it initializes.
     */
    @Override
    public q1 getCameraXConfig() {
        // Default Camera2 configuration
        return h_2.K();
    }
}
