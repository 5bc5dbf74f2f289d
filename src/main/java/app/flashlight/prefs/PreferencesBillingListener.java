package app.flashlight.prefs;

import app.flashlight.preference.AppPreferenceManager;

import e.a.a.a.c_2;
import e.a.a.a.e_2;

/**
 * Connection callbacks for the camera screen's billing client: once connected, the purchase
 * history of in-app items goes to the preference manager.
 */
public final class PreferencesBillingListener implements c_2 {
    public final AppPreferenceManager appPreferenceManager;
    public final e.a.a.a.a billingClient;

    public PreferencesBillingListener(AppPreferenceManager appPreferenceManager, e.a.a.a.a billingClient) {
        this.appPreferenceManager = appPreferenceManager;
        this.billingClient = billingClient;
    }

    @Override
    public void a(e_2 billingResult) {
        // Only a connected client (code 0) is queried.
        if (billingResult.a == 0) {
            billingClient.a("inapp", (result, records) -> appPreferenceManager.updatePurchases(records));
        }
    }

    @Override
    public void b() {
    }
}
