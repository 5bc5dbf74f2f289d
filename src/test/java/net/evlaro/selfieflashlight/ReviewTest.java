/*
 * Checks when opening the camera screen starts the Play in-app review flow. openCamera stores a
 * prior open count, launches CameraActivity and returns the PlayCoreDialogWrapperActivity intent
 * it started, or null. Running that intent's activity completes the flow, after which a stored
 * shown flag and an analytics line are expected.
 */
package net.evlaro.selfieflashlight;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ReviewTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
    private final String shownKey = app.getString(R.string.perf_is_review_dialog_shown_before);

    @Before
    public void setUp() {
        StartApp.prepareHost(app, 0);
    }

    /** Opens the camera screen; answers the review flow it started, or null. */
    private Intent openCamera(int openedBefore) {
        // commit() writes synchronously, so the stored count is in place before the camera's
        // resume adds this open to it.
        preferences.edit().putInt(app.getString(R.string.perf_app_open_count), openedBefore).commit();
        Robolectric.buildActivity(CameraActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Drains every activity the application started, returning the first review intent and
        // skipping any others.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (started.getComponent().getClassName().equals(PlayCoreDialogWrapperActivity.class.getName())) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void thirdOpenAsksForAReview() {
        // Two earlier opens plus this one make 3, the value the analytics line carries.
        Intent flow = openCamera(2);
        assertNotNull(flow);
        Robolectric.buildActivity(PlayCoreDialogWrapperActivity.class, flow).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(preferences.getBoolean(shownKey, false));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> log.msg.equals("event in_app_review app_open_count=3")));
    }

    @Test
    public void noReviewBeforeTheThirdOpenNorOnceShown() {
        // 1 + 1 = 2 opens is too few. Once the shown flag is set, even 4 + 1 = 5 opens start no
        // review.
        assertNull(openCamera(1));
        preferences.edit().putBoolean(shownKey, true).commit();
        assertNull(openCamera(4));
    }
}
