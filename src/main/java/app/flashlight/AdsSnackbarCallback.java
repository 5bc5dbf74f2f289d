package app.flashlight;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;

import h.p.b.f_2;

import net.evlaro.selfieflashlight.GalleryActivity;
import net.evlaro.selfieflashlight.InAppPurchaseActivity;
import net.evlaro.selfieflashlight.R;

import app.flashlight.preference.AppPreferenceManager;

/**
 * Ad callbacks for the gallery: a() offers an upgrade, f() shows the interstitial, and b(code) is
 * ignored.
 */
public final class AdsSnackbarCallback extends e.c.b.b.a.c_2 {
    public final GalleryActivity activity;

    public AdsSnackbarCallback(GalleryActivity galleryActivity) {
        this.activity = galleryActivity;
    }

    @Override // e.c.b.b.a.c_2
    public void a() {
        // The "yes" action opens InAppPurchaseActivity.
        Snackbar snackbar = Snackbar.g(this.activity.findViewById(R.id.activity_gallery_main_view), this.activity.getString(R.string.snackbar_text_diable_ads), 0);
        String string = this.activity.getString(R.string.common_str_yes);
        View.OnClickListener upgradeClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(AdsSnackbarCallback.this.activity.getApplicationContext(), InAppPurchaseActivity.class);
                AdsSnackbarCallback.this.activity.startActivity(intent);
            }
        };
        TextView actionView = ((SnackbarContentLayout) snackbar.c.getChildAt(0)).getActionView();
        // An empty action text hides the action view and removes its listener.
        if (!TextUtils.isEmpty(string)) {
            snackbar.k = true;
            actionView.setVisibility(0);
            actionView.setText(string);
            actionView.setOnClickListener(new e.c.b.c.t.h_2(snackbar, upgradeClickListener));
        } else {
            actionView.setVisibility(8);
            actionView.setOnClickListener(null);
            snackbar.k = false;
        }
        e.c.b.c.t.i_2 manager = e.c.b.c.t.i_2.b();
        // With an action present and touch exploration on, the duration becomes -2 (indefinite) so
        // the action stays reachable; otherwise the snackbar's own e_4 is used.
        int duration = snackbar.k && snackbar.j.isTouchExplorationEnabled() ? -2 : snackbar.e_4;
        e.c.b.c.t.i_2.b_2 callback = snackbar.g;
        // The manager state is shared, so all changes happen under its lock.
        synchronized (manager.a) {
            // If this snackbar is already current, its duration is updated and its timeout
            // restarted.
            if (manager.c(callback)) {
                manager.c.b = duration;
                manager.b.removeCallbacksAndMessages(manager.c);
                manager.g(manager.c);
            } else {
                // Otherwise it becomes the next entry, replacing any other queued one. It is shown
                // at once when there is no current entry or a(current, 4) returns false.
                if (manager.d(callback)) {
                    manager.d.b = duration;
                } else {
                    manager.d = new e.c.b.c.t.i_2.c_2(duration, callback);
                }
                if (manager.c == null || !manager.a(manager.c, 4)) {
                    manager.c = null;
                    manager.h();
                }
            }
        }
    }

    @Override // e.c.b.b.a.c_2
    public void b(int code) {
    }

    @Override // e.c.b.b.a.c_2
    public void f() {
        AppPreferenceManager preferences = this.activity.appPreferenceManager;
        if (preferences == null) {
            f_2.k("appPreferenceManager");
            throw null;
        }
        // Ad-free users never see the interstitial.
        if (!preferences.isAdFree()) {
            GalleryActivity galleryActivity = this.activity;
            e.c.b.b.a.l interstitialAd = galleryActivity.interstitialAd;
            // f() is called only when a() reports the ad as ready.
            if (interstitialAd != null && interstitialAd.a()) {
                e.c.b.b.a.l loadedAd = galleryActivity.interstitialAd;
                if (loadedAd != null) {
                    loadedAd.f();
                }
            }
        }
    }

}
