package app.flashlight.common.util;

import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * Pads by the display cutout whenever new insets arrive; insets without a cutout leave the padding
 * as it is.
 */
public final class InsetsApplyListener implements View.OnApplyWindowInsetsListener {
    public final CutoutPadder cutoutPadder;

    public InsetsApplyListener(CutoutPadder cutoutPadder) {
        this.cutoutPadder = cutoutPadder;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        DisplayCutout cutout = insets.getDisplayCutout();
        if (cutout != null) {
            this.cutoutPadder.pad(cutout);
        }
        return insets;
    }
}
