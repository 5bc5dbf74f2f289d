/*
 * When a is called with the finished task, whatever its outcome (the task is not inspected), it
 * stores a preference flag marking the review dialog as shown before. It then logs an
 * in_app_review analytics event that carries the current app open count as a string.
 */
package app.flashlight;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import kotlin.jvm.internal.Intrinsics;

import net.evlaro.selfieflashlight.CameraActivity.ReviewOwner;
import net.evlaro.selfieflashlight.R;

import app.flashlight.preference.AppPreferenceManager;

public final class ReviewCompleteListener<ResultT> implements e.c.b.d.a.g.a<Void> {
    public final ReviewOwner reviewOwner;

    public ReviewCompleteListener(ReviewOwner reviewOwner) {
        this.reviewOwner = reviewOwner;
    }

    @Override
    public final void a(e.c.b.d.a.g.r<Void> task) {
        Intrinsics.checkNotNullParameter(task, "<anonymous parameter 0>");
        AppPreferenceManager preferences = this.reviewOwner.activity.appPreferences;
        if (preferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("appPreferenceManager");
            throw null;
        }
        // apply() writes the flag asynchronously; the key is a string resource resolved with the
        // preference manager's context.
        preferences.getPreferences().edit().putBoolean(preferences.context.getString(R.string.perf_is_review_dialog_shown_before), true).apply();
        FirebaseAnalytics analytics = this.reviewOwner.activity.analytics;
        if (analytics == null) {
            Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
            throw null;
        }
        Bundle bundle = new Bundle();
        // The preference manager is read again from the activity and guarded by the same null
        // check.
        AppPreferenceManager openCountPreferences = this.reviewOwner.activity.appPreferences;
        if (openCountPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("appPreferenceManager");
            throw null;
        }
        // An open count of 7, for example, is sent as the string "7".
        String openCount = String.valueOf(openCountPreferences.getAppOpenCount());
        bundle.putString("app_open_count", openCount);
        analytics.logEvent("in_app_review", bundle);
    }
}
