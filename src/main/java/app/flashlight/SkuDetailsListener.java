/*
 * Receives a result and a list of product entries, logs each entry's text form and hands it to
 * InAppPurchaseActivity.bindProduct. A null list does nothing. The result is only null-checked, so
 * entries are bound whatever its status.
 */
package app.flashlight;

import android.util.Log;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import net.evlaro.selfieflashlight.InAppPurchaseActivity;

public final class SkuDetailsListener implements e.a.a.a.m {
    public final InAppPurchaseActivity activity;

    public SkuDetailsListener(InAppPurchaseActivity inAppPurchaseActivity) {
        this.activity = inAppPurchaseActivity;
    }

    @Override // e.a.a.a.m
    public final void a(e.a.a.a.e_2 billingResult, List<e.a.a.a.l> list) {
        Intrinsics.checkNotNullParameter(billingResult, "billingResult");
        if (list != null) {
            for (e.a.a.a.l skuDetails : list) {
                Log.d("Billing", skuDetails.toString());
                InAppPurchaseActivity inAppPurchaseActivity = this.activity;
                Intrinsics.checkNotNullExpressionValue(skuDetails, "skuDetailsResult");
                InAppPurchaseActivity.bindProduct(inAppPurchaseActivity, skuDetails);
            }
        }
    }
}
