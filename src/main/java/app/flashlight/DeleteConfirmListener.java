/*
 * Runs when the user confirms a delete. It logs a delete_image analytics event, deletes the image
 * through the media repository's content resolver, then removes the pager's current entry from the
 * gallery's media list and refreshes the adapter. Once the list is empty, it dispatches a back
 * press.
 */
package app.flashlight;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;

import kotlin.jvm.internal.Intrinsics;

import net.evlaro.selfieflashlight.GalleryActivity;

public final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    /**
     * Uri chosen when the dialog was built; the list entry removed later is picked by the pager's
     * current item at confirm time, not by this Uri.
     */
    public final Uri uri;
    public final DeleteClickListener clickListener;

    public DeleteConfirmListener(Uri uri, DeleteClickListener deleteClickListener) {
        this.uri = uri;
        this.clickListener = deleteClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Analytics must be set on the activity; a null instance throws before anything is
        // deleted.
        FirebaseAnalytics analytics = this.clickListener.activity.firebaseAnalytics;
        if (analytics == null) {
            Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
            throw null;
        }
        Bundle bundle = new Bundle();
        analytics.logEvent("delete_image", bundle);

        MediaRepository mediaRepository = this.clickListener.activity.mediaProvider;
        if (mediaRepository != null) {
            Uri uri = this.uri;
            // A failed delete is logged and keeps the item in the list. A null repository skips the
            // delete, and the item is still removed from the list below.
            try {
                ContentResolver contentResolver = mediaRepository.contentResolver;
                Intrinsics.checkNotNull(uri);
                // Null selection and selection args limit the delete to the single row this Uri
                // names.
                contentResolver.delete(uri, null, null);
            } catch (Exception e) {
                Log.e(MediaRepository.class.getSimpleName(), e.getMessage(), e);
                return;
            }
        }
        // Removal by index requires that the pager has not moved since the dialog opened, so the
        // index still matches uri.
        GalleryActivity.getMediaList(this.clickListener.activity).remove(this.clickListener.pager.getCurrentItem());
        ViewPager viewPager = this.clickListener.pager;
        Intrinsics.checkNotNullExpressionValue(viewPager, "mediaViewPager");
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            // Notifying the adapter makes the pager drop the removed page.
            adapter.notifyDataSetChanged();
        }
        if (GalleryActivity.getMediaList(this.clickListener.activity).isEmpty()) {
            this.clickListener.activity.getOnBackPressedDispatcher().onBackPressed();
        }
    }
}
