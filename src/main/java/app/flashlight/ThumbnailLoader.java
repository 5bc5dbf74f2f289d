/*
 * Shows an image on the camera screen's thumbnail button. When run, it pads the button on all
 * sides by the stroke_small dimension, then has Glide load the Uri into it with a circle crop.
 */
package app.flashlight;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import kotlin.jvm.internal.Intrinsics;

import net.evlaro.selfieflashlight.CameraFragment;
import net.evlaro.selfieflashlight.R;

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
        Intrinsics.checkNotNullExpressionValue(imageButton, "thumbnail");
        // getDimension returns pixels as a float, and the cast truncates, so 3.75 pixels becomes
        // 3.
        int dimension = (int) this.mFragment.getResources().getDimension(R.dimen.stroke_small);
        imageButton.setPadding(dimension, dimension, dimension, dimension);
        // Glide.with on the view ties the request to the lifecycle of the fragment or activity
        // that holds the button.
        RequestManager requestManager = Glide.with(this.mThumbnailButton);
        Uri uri = this.mUri;
        if (requestManager == null) {
            throw null;
        }
        RequestBuilder<Drawable> requestBuilder = requestManager.load(uri);
        // Shared request options are created once and cached in a static field.
        requestBuilder.apply(RequestOptions.circleCropTransform()).into(this.mThumbnailButton);
    }
}
