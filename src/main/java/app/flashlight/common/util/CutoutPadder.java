package app.flashlight.common.util;

import android.view.DisplayCutout;
import android.view.View;

/**
 * Pads a view by a display cutout's safe insets, so its content stays clear of the cutout.
 */
public final class CutoutPadder {
    public final View view;

    public CutoutPadder(View view) {
        this.view = view;
    }

    public final void pad(DisplayCutout cutout) {
        this.view.setPadding(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(), cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
    }
}
