package app.flashlight.preference;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.util.List;

import net.evlaro.selfieflashlight.R;

import org.json.JSONObject;

/**
 * The app's settings and counters, kept in the default shared preferences that the settings
 * screen writes too.
 */
public final class AppPreferenceManager {
    public final Context context;

    /**
     * Records the upgrade when a successful purchase update holds the upgrade product. Other
     * response codes change nothing.
     */
    public final e.a.a.a.k_2 purchaseListener = new e.a.a.a.k_2() {
        @Override // e.a.a.a.k_2
        public final void a(e.a.a.a.e_2 billingResult, List<e.a.a.a.h_2> purchases) {
            if (billingResult.a == 0 && purchases != null) {
                for (e.a.a.a.h_2 purchase : purchases) {
                    recordUpgrade(purchase.c);
                }
            }
        }
    };

    public AppPreferenceManager(Context context) {
        this.context = context;
    }

    public final SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * How many times the camera screen was resumed; 0 before the first time.
     */
    public final int getAppOpenCount() {
        return getPreferences().getInt(context.getString(R.string.perf_app_open_count), 0);
    }

    /**
     * The upgrade removes the ads and, once bought, is no longer offered.
     */
    public final boolean isAdFree() {
        return getPreferences().getBoolean(context.getString(R.string.perf_app_upgraded), false);
    }

    public final boolean hideInAppPurchase() {
        return isAdFree();
    }

    public final void setAppUpgraded(boolean upgraded) {
        getPreferences().edit().putBoolean(context.getString(R.string.perf_app_upgraded), upgraded).apply();
    }

    /**
     * Sets the upgrade when the purchase history holds the upgrade product. A null list, or one
     * without it, leaves the stored state as it is.
     */
    public final void updatePurchases(List<e.a.a.a.i_2> history) {
        if (history != null) {
            for (e.a.a.a.i_2 record : history) {
                recordUpgrade(record.c);
            }
        }
    }

    private void recordUpgrade(JSONObject json) {
        if (context.getString(R.string.app_upgrade_sku).equals(json.optString("productId"))) {
            setAppUpgraded(true);
        }
    }

    /**
     * The screen light; an unset preference counts as enabled.
     */
    public final boolean isAdaptiveBrightnessEnabled() {
        return getPreferences().getBoolean(context.getString(R.string.perf_adaptive_brightness_enabled_key), true);
    }

    /**
     * The last brightness factor: -1 is the system's brightness, 0 to 1 a share of full
     * brightness. Full brightness until one is set.
     */
    public final float getCurrentBrightnessFactor() {
        return getPreferences().getFloat(context.getString(R.string.perf_brightness_factor), 1f);
    }

    public final void setCurrentBrightnessFactor(float factor) {
        getPreferences().edit().putFloat(context.getString(R.string.perf_brightness_factor), factor).apply();
    }
}
