package app.flashlight;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import h.p.b.f_2;

import net.evlaro.selfieflashlight.InAppPurchaseActivity;
import net.evlaro.selfieflashlight.R;

import app.flashlight.preference.AppPreferenceManager;

/**
 * Handles the billing response for one purchase: on success it records the upgrade, shows a toast
 * and logs a purchase event.
 */
public final class PurchaseUpdateListener implements e.a.a.a.g_2 {
    public final InAppPurchaseActivity activity;
    public final e.a.a.a.h_2 purchase;

    public PurchaseUpdateListener(InAppPurchaseActivity inAppPurchaseActivity, e.a.a.a.h_2 purchase) {
        this.activity = inAppPurchaseActivity;
        this.purchase = purchase;
    }

    @Override
    public final void a(e.a.a.a.e_2 billingResult, String outToken) {
        f_2.e(billingResult, "billingResult");
        f_2.e(outToken, "outToken");
        int responseCode = billingResult.a;
        // The log text is b immediately followed by the code, with no separator.
        Log.d("billing", billingResult.b + billingResult.a);
        // Only response code 0 acts; other codes are only logged. outToken is null-checked but not
        // otherwise used.
        if (responseCode == 0) {
            AppPreferenceManager appPreferenceManager = this.activity.appPreferenceManager;
            if (appPreferenceManager == null) {
                f_2.k("appPreferenceManager");
                throw null;
            }
            // The upgrade is saved before analytics is checked, so a missing analytics instance
            // throws only after the upgrade is already recorded.
            appPreferenceManager.setAppUpgraded(true);
            InAppPurchaseActivity inAppPurchaseActivity = this.activity;
            Toast.makeText(inAppPurchaseActivity, inAppPurchaseActivity.getString(R.string.app_upgrade_success), Toast.LENGTH_LONG).show();
            FirebaseAnalytics firebaseAnalytics = this.activity.analytics;
            if (firebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                // optString returns an empty string when "productId" is absent.
                String optString = this.purchase.c.optString("productId");
                f_2.d(optString, "purchase.sku");
                f_2.f("item_id", "key");
                f_2.f(optString, "value");
                bundle.putString("item_id", optString);
                f_2.f("item_category", "key");
                f_2.f("app_upgrade", "value");
                bundle.putString("item_category", "app_upgrade");
                firebaseAnalytics.logEvent("purchase", bundle);
                return;
            }
            f_2.k("firebaseAnalytics");
            throw null;
        }
    }
}
