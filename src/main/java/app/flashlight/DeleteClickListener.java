/*
 * Handles the gallery's delete button by asking for confirmation about the image the pager
 * currently shows. The pager's current index picks a Uri from the activity's media list. If one
 * exists, an alert dialog with yes and no buttons is built, and yes hands the Uri and this
 * listener to DeleteConfirmListener, which does the delete. The dialog is shown non-focusable with
 * fixed system UI flags on its decor view, and it is made focusable again afterwards.
 */
package app.flashlight;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import net.evlaro.selfieflashlight.GalleryActivity;
import net.evlaro.selfieflashlight.R;

public final class DeleteClickListener implements View.OnClickListener {
    public final GalleryActivity activity;
    /**
     * Pager whose current item picks the image; DeleteConfirmListener reads it again when the user
     * confirms.
     */
    public final ViewPager pager;

    public DeleteClickListener(GalleryActivity galleryActivity, ViewPager viewPager) {
        this.activity = galleryActivity;
        this.pager = viewPager;
    }

    @Override
    public final void onClick(final View view) {
        // getOrNull yields null for an index outside the list, for example index 0 of an empty
        // list, and then no dialog appears.
        Uri uri = CollectionsKt.getOrNull(GalleryActivity.getMediaList(this.activity), this.pager.getCurrentItem());
        if (uri != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setTitle(this.activity.getString(R.string.delete_title));
            builder.setMessage(this.activity.getString(R.string.delete_dialog));
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            DeleteConfirmListener confirmListener = new DeleteConfirmListener(uri, this);
            builder.setPositiveButton(android.R.string.yes, confirmListener);
            // A null listener on no just lets the dialog dismiss with no further action.
            builder.setNegativeButton(android.R.string.no, null);
            Dialog dialog = builder.create();
            Intrinsics.checkNotNullExpressionValue(dialog, "AlertDialog.Builder(this\u2026                .create()");
            // Show the dialog without focus so the immersive system UI flags are kept.
            Window window = dialog.getWindow();
            if (window != null) {
                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
            Window decorWindow = dialog.getWindow();
            if (decorWindow != null) {
                View decorView = decorWindow.getDecorView();
                if (decorView != null) {
                    // The flag value is set before show() so the dialog window opens with the same
                    // system UI state as the screen behind it.
                    decorView.setSystemUiVisibility(4871);
                }
            }
            dialog.show();
            Window shownWindow = dialog.getWindow();
            if (shownWindow != null) {
                // Focus is given back only after the window is shown, so the dialog can take input
                // once it is on screen.
                shownWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        }
    }
}
