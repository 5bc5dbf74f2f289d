/*
 * Passes the list from a purchases query straight to the activity's preference manager through
 * updatePurchases, whatever the result's status. A null preference manager throws instead.
 */
package app.flashlight;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import net.evlaro.selfieflashlight.InAppPurchaseActivity;

import app.flashlight.preference.AppPreferenceManager;

public final class PurchasesQueryListener implements e.a.a.a.j_2 {
    public final InAppPurchaseActivity activity;

    public PurchasesQueryListener(InAppPurchaseActivity inAppPurchaseActivity) {
        this.activity = inAppPurchaseActivity;
    }

    @Override // e.a.a.a.j_2
    public final void a(e.a.a.a.e_2 billingResult, List<e.a.a.a.i_2> list) {
        Intrinsics.checkNotNullParameter(billingResult, "billingResult");
        AppPreferenceManager appPreferenceManager = this.activity.appPreferenceManager;
        if (appPreferenceManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("appPreferenceManager");
            throw null;
        }
        // The list is not null-checked here, so updatePurchases receives it exactly as given.
        appPreferenceManager.updatePurchases(list);
    }
}
