/*
 * Reacts to interstitial ad events for the gallery screen held in activity. When an ad loads and
 * the user has not gone ad free, the ad is shown at once. When the user closes it, a long snackbar
 * on the gallery's main view offers a yes action that opens the in-app purchase screen. A failed
 * load changes nothing.
 */
package app.flashlight;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;

import kotlin.jvm.internal.Intrinsics;

import net.evlaro.selfieflashlight.GalleryActivity;
import net.evlaro.selfieflashlight.InAppPurchaseActivity;
import net.evlaro.selfieflashlight.R;

import app.flashlight.preference.AppPreferenceManager;

/**
 * Ad callbacks for the gallery: onAdClosed() offers an upgrade, onAdLoaded() shows the
 * interstitial, and onAdFailedToLoad(code) is ignored.
 */
public final class AdsSnackbarCallback extends AdListener {
    /**
     * Gallery screen whose views, strings, preference manager and interstitial ad every callback
     * reads; it is set once in the constructor and never replaced.
     */
    public final GalleryActivity activity;

    public AdsSnackbarCallback(GalleryActivity galleryActivity) {
        this.activity = galleryActivity;
    }

    @Override // com.google.android.gms.ads.AdListener
    public void onAdClosed() {
        // The snackbar is anchored to the gallery's main view, so that id must resolve to a view
        // in the activity's current layout for make() to succeed.
        Snackbar snackbar = Snackbar.make(this.activity.findViewById(R.id.activity_gallery_main_view), this.activity.getString(R.string.snackbar_text_diable_ads), Snackbar.LENGTH_LONG);
        String actionText = this.activity.getString(R.string.common_str_yes);
        View.OnClickListener upgradeClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The intent names the purchase screen through the application context, but it is
                // started through the activity, so it opens in the gallery's own task.
                Intent intent = new Intent(AdsSnackbarCallback.this.activity.getApplicationContext(), InAppPurchaseActivity.class);
                AdsSnackbarCallback.this.activity.startActivity(intent);
            }
        };
        snackbar.setAction(actionText, upgradeClickListener);
        snackbar.show();
    }

    @Override // com.google.android.gms.ads.AdListener
    public void onAdFailedToLoad(int code) {
    }

    @Override // com.google.android.gms.ads.AdListener
    public void onAdLoaded() {
        // A null preference manager means the activity has not set it yet; this raises the
        // uninitialized-property exception instead of showing the ad.
        AppPreferenceManager preferences = this.activity.appPreferenceManager;
        if (preferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("appPreferenceManager");
            throw null;
        }
        // Ad-free users never see the interstitial, even though it has loaded.
        if (!preferences.isAdFree()) {
            GalleryActivity galleryActivity = this.activity;
            InterstitialAd interstitialAd = galleryActivity.interstitialAd;
            // show() is called only when isLoaded() reports the ad as ready.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                // The field is read again before show(); if it has become null, nothing is shown.
                InterstitialAd loadedAd = galleryActivity.interstitialAd;
                if (loadedAd != null) {
                    loadedAd.show();
                }
            }
        }
    }

}
