/*
 * Checks two things under Robolectric with the host prepared as in StartApp. Back shows an
 * interstitial ad before leaving, and the gallery offers to remove ads, but only while no upgrade
 * is stored. Each test runs a screen once without the upgrade, then again after
 * AppPreferenceManager.setAppUpgraded(true). That call writes the flag to the default shared
 * preferences, which persist between the activity builds within a test.
 */
package net.evlaro.selfieflashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.flashlight.preference.AppPreferenceManager;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // 0 and 1 are the values of LENS_FACING_FRONT and LENS_FACING_BACK, giving a front camera
        // "0" and a back camera "1".
        StartApp.prepareHost(app, 0, 1);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for the first TextView, buttons included, whose text equals the given
     * text; returns null when none matches. contentEquals also matches styled text.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void backShowsTheAdAndLeavesWhenItClosesUnlessAdFree() {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        idle();
        camera.onBackPressed();
        // Back with the ad ready does not finish at once; the test expects the activity to finish
        // only after the main looper runs, when the ad has closed.
        assertFalse(camera.isFinishing());
        idle();
        assertTrue(camera.isFinishing());
        // Before an ad has loaded, back leaves at once.
        camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // A freshly created ad has never loaded, so back finishes without waiting for the looper.
        camera.interstitialAd = new InterstitialAd(camera);
        camera.onBackPressed();
        assertTrue(camera.isFinishing());

        // With the upgrade stored before the activity is built, back leaves at once even after ads
        // had time to load.
        new AppPreferenceManager(app).setAppUpgraded(true);
        camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        idle();
        camera.onBackPressed();
        assertTrue(camera.isFinishing());
    }

    @Test
    public void galleryAdOffersToRemoveAdsUnlessAdFree() {
        ContentValues photo = new ContentValues();
        photo.put(MediaStore.MediaColumns.DISPLAY_NAME, "SF_1.jpg");
        // The row carries the app's package as owner, as the photo the shutter saves does in
        // CameraScreenTest.
        photo.put("owner_package_name", app.getPackageName());
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        String yes = app.getString(R.string.common_str_yes);

        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        idle();
        // Tapping "yes" on the offer must start InAppPurchaseActivity; the shadow records the
        // intent instead of launching it.
        find(gallery.findViewById(R.id.activity_gallery_main_view), yes).performClick();
        assertEquals(InAppPurchaseActivity.class.getName(),
                shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());

        new AppPreferenceManager(app).setAppUpgraded(true);
        gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        idle();
        // Once ad free, no view anywhere under the gallery shows the "yes" text.
        assertNull(find(gallery.findViewById(R.id.activity_gallery_main_view), yes));
    }
}
