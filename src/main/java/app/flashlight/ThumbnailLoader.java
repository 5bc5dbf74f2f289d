package app.flashlight;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageButton;

import h.p.b.f_2;

import net.evlaro.selfieflashlight.CameraFragment;
import net.evlaro.selfieflashlight.R;

/**
 * Shows the image at mUri inside the thumbnail button.
 */
public final class ThumbnailLoader implements Runnable {
    public final CameraFragment mFragment;
    public final ImageButton mThumbnailButton;
    public final Uri mUri;

    public ThumbnailLoader(CameraFragment cameraFragment, ImageButton imageButton, Uri uri) {
        this.mFragment = cameraFragment;
        this.mThumbnailButton = imageButton;
        this.mUri = uri;
    }

    @Override
    public final void run() {
        ImageButton imageButton = this.mThumbnailButton;
        f_2.d(imageButton, "thumbnail");
        // The dimension is in pixels and is truncated by the int cast, e.g. 2.75 becomes 2.
        int dimension = (int) this.mFragment.t().getDimension(R.dimen.stroke_small);
        imageButton.setPadding(dimension, dimension, dimension, dimension);
        e.b.a.i_2 requestManager = e.b.a.b_2.d(this.mThumbnailButton);
        Uri uri = this.mUri;
        // A null request manager fails here with a NullPointerException.
        if (requestManager == null) {
            throw null;
        }
        e.b.a.h_2 requestBuilder = new e.b.a.h_2(requestManager.e_4, requestManager, Drawable.class, requestManager.f);
        requestBuilder.J = uri;
        requestBuilder.M = true;
        // Shared request options are created once and cached in a static field.
        if (e.b.a.q.e_2.E == null) {
            // The options are built once and shared by every thumbnail load after that, so a
            // change here affects all of them.
            e.b.a.q.e_2 options = new e.b.a.q.e_2().p(e.b.a.m.w.c.m.b, new e.b.a.m.w.c.k_2());
            // c() runs before the options are published to the static field.
            options.c();
            e.b.a.q.e_2.E = options;
        }
        requestBuilder.b(e.b.a.q.e_2.E).w(this.mThumbnailButton);
    }
}
