/*
 * Handles the result reported for the purchase held in purchase. When responseCode is 0, it marks
 * the app upgraded in the preference manager, shows a long success toast and logs a purchase
 * analytics event with the productId as item_id and app_upgrade as item_category. Any other code
 * is only logged.
 */
package app.flashlight;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import kotlin.jvm.internal.Intrinsics;

import net.evlaro.selfieflashlight.InAppPurchaseActivity;
import net.evlaro.selfieflashlight.R;

import app.flashlight.preference.AppPreferenceManager;

public final class PurchaseUpdateListener implements e.a.a.a.g_2 {
    public final InAppPurchaseActivity activity;
    /**
     * Purchase whose c object supplies productId when the analytics event is built.
     */
    public final e.a.a.a.h_2 purchase;

    public PurchaseUpdateListener(InAppPurchaseActivity inAppPurchaseActivity, e.a.a.a.h_2 purchase) {
        this.activity = inAppPurchaseActivity;
        this.purchase = purchase;
    }

    @Override
    public final void a(e.a.a.a.e_2 billingResult, String outToken) {
        Intrinsics.checkNotNullParameter(billingResult, "billingResult");
        Intrinsics.checkNotNullParameter(outToken, "outToken");
        int responseCode = billingResult.a;
        // The two result values are joined with no separator in the log text.
        Log.d("billing", billingResult.b + billingResult.a);
        if (responseCode == 0) {
            AppPreferenceManager appPreferenceManager = this.activity.appPreferenceManager;
            if (appPreferenceManager == null) {
                Intrinsics.throwUninitializedPropertyAccessException("appPreferenceManager");
                throw null;
            }
            // The upgrade flag is stored before the toast and analytics, so it persists even if
            // the analytics check below throws.
            appPreferenceManager.setAppUpgraded(true);
            InAppPurchaseActivity inAppPurchaseActivity = this.activity;
            Toast.makeText(inAppPurchaseActivity, inAppPurchaseActivity.getString(R.string.app_upgrade_success), Toast.LENGTH_LONG).show();
            FirebaseAnalytics firebaseAnalytics = this.activity.analytics;
            if (firebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                String sku = this.purchase.c.optString("productId");
                Intrinsics.checkNotNullExpressionValue(sku, "purchase.sku");
                bundle.putString("item_id", sku);
                bundle.putString("item_category", "app_upgrade");
                firebaseAnalytics.logEvent("purchase", bundle);
                // Returning here skips the throw below; only a null analytics instance reaches it,
                // and by then the upgrade is already saved.
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
            throw null;
        }
    }
}
