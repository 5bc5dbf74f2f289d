/*
 * Sets the background of the camera UI container to the colour resource given at construction.
 * This happens only on API 23 and later, where Context.getColor exists; on older devices, running
 * it changes nothing.
 */
package app.flashlight;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;

import androidx.constraintlayout.widget.ConstraintLayout;

import kotlin.jvm.internal.Intrinsics;

import net.evlaro.selfieflashlight.CameraFragment;
import net.evlaro.selfieflashlight.R;

public final class UiBackgroundTask implements Runnable {
    public final CameraFragment mFragment;
    public final int mColorRes;

    public UiBackgroundTask(CameraFragment cameraFragment, int colorRes) {
        this.mFragment = cameraFragment;
        this.mColorRes = colorRes;
    }

    @Override
    public final void run() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ConstraintLayout constraintLayout = CameraFragment.getContainer(this.mFragment).findViewById(R.id.camera_ui_container);
            Intrinsics.checkNotNullExpressionValue(constraintLayout, "container.findViewById<C\u2026R.id.camera_ui_container)");
            Context context = this.mFragment.getContext();
            // If the fragment has no context, for example after it is detached, the background is
            // cleared to null rather than coloured.
            constraintLayout.setBackground(context != null ? new ColorDrawable(context.getColor(this.mColorRes)) : null);
        }
    }
}
