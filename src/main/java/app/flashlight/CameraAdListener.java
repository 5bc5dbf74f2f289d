/*
 * Ties the camera screen's lifetime to its ad: the activity finishes as soon as the ad is closed
 * or fails to load, while a successful load changes nothing.
 */
package app.flashlight;

import com.google.android.gms.ads.AdListener;

import net.evlaro.selfieflashlight.CameraActivity;

public final class CameraAdListener extends AdListener {
    public final CameraActivity activity;

    public CameraAdListener(CameraActivity cameraActivity) {
        this.activity = cameraActivity;
    }

    @Override // com.google.android.gms.ads.AdListener
    public void onAdClosed() {
        // onAdClosed() and onAdFailedToLoad(code) both finish the activity; the code is ignored.
        this.activity.finish();
    }

    @Override // com.google.android.gms.ads.AdListener
    public void onAdFailedToLoad(int code) {
        this.activity.finish();
    }

    @Override // com.google.android.gms.ads.AdListener
    public void onAdLoaded() {
    }
}
