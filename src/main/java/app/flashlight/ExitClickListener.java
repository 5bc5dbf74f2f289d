/*
 * Close button handler for the gallery that routes a tap through the activity's back-press
 * dispatcher, so it behaves just like the system back action.
 */
package app.flashlight;

import android.view.View;

import net.evlaro.selfieflashlight.GalleryActivity;

public final class ExitClickListener implements View.OnClickListener {
    public final GalleryActivity activity;

    public ExitClickListener(GalleryActivity galleryActivity) {
        this.activity = galleryActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.getOnBackPressedDispatcher().onBackPressed();
    }
}
