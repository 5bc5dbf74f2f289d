/*
 * Shares the image the gallery pager currently shows. It looks up the Uri at the pager's current
 * index, logs a share_image analytics event, and opens a chooser for an ACTION_SEND intent. The
 * intent carries the Uri as a JPEG stream and grants read permission to the receiving app.
 */
package app.flashlight;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import net.evlaro.selfieflashlight.GalleryActivity;
import net.evlaro.selfieflashlight.R;

public final class ShareClickListener implements View.OnClickListener {
    public final GalleryActivity activity;
    public final ViewPager pager;

    public ShareClickListener(GalleryActivity galleryActivity, ViewPager viewPager) {
        this.activity = galleryActivity;
        this.pager = viewPager;
    }

    @Override
    public final void onClick(View view) {
        // An index past the end gives null, and then the tap does nothing; an empty list is one
        // such case.
        Uri uri = CollectionsKt.getOrNull(GalleryActivity.getMediaList(this.activity), this.pager.getCurrentItem());
        if (uri != null) {
            FirebaseAnalytics firebaseAnalytics = this.activity.firebaseAnalytics;
            if (firebaseAnalytics == null) {
                Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
                throw null;
            }
            firebaseAnalytics.logEvent("share_image", new Bundle());
            Intent intent = new Intent();
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("image/jpeg");
            intent.setAction(Intent.ACTION_SEND);
            // setFlags replaces any earlier flags. The read grant lets the chosen app open the
            // content Uri without its own storage permission.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            this.activity.startActivity(Intent.createChooser(intent, this.activity.getString(R.string.share_hint)));
        }
    }
}
