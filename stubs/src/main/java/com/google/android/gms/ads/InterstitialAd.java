// Stand-in for the Mobile Ads InterstitialAd: a load reports loaded; show reports opened, then closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                // The load always succeeds here without any network request, unlike the Mobile Ads
                // SDK, where a load can fail and report onAdFailedToLoad.
                adListener.onAdLoaded();
            }
        });
    }

    /** An ad shows once: it needs a new load after this. */
    public void show() {
        loaded = false;
        final AdListener listener = adListener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Opened and closed fire together with no ad shown, whereas the real ad closes
                // only when the user dismisses it.
                listener.onAdOpened();
                listener.onAdClosed();
            }
        });
    }
}
