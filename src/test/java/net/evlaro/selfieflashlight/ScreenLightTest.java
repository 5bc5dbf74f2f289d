/*
 * Robolectric tests for the camera screen's screen light, the volume-down shutter, the settings
 * round trip, the camera permission screen and the open counter. Each test prepares a host with a
 * front lens facing followed by a back one, launches CameraActivity through the controller kept in
 * ctl, and drives it with clicks, key events, slider taps and permission results. assertScreen
 * checks three things together: the UI container's background color, the visibility of the
 * illumination controls, and the window's screenBrightness, where −1 is the platform's no-override
 * value.
 */
package net.evlaro.selfieflashlight;

import static android.hardware.camera2.CameraCharacteristics.LENS_FACING_BACK;
import static android.hardware.camera2.CameraCharacteristics.LENS_FACING_FRONT;
import static android.view.KeyEvent.KEYCODE_VOLUME_DOWN;
import static android.view.KeyEvent.KEYCODE_VOLUME_UP;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.navigation.Navigation;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreenLightTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced on each launch, together with act, so later calls act on the newest activity.
     */
    private ActivityController<CameraActivity> ctl;
    private CameraActivity act;

    @Before
    public void host() {
        StartApp.prepareHost(app, LENS_FACING_FRONT, LENS_FACING_BACK);
    }

    @Test
    public void frontCameraLightsScreenAndSliderSetsFactor() {
        launch();
        // The front camera starts lit: yellow background, controls shown, brightness 1.
        assertScreen(R.color.flash_light_yellow, View.VISIBLE, 1f);
        SeekBar slider = act.findViewById(R.id.screen_illumination_slider);
        // A tap at the slider's left edge sets progress 0. The background turns plain while the
        // controls stay visible, and brightness drops to 0.
        tap(slider, 0);
        assertEquals(0, slider.getProgress());
        assertScreen(R.color.ui_background_plain, View.VISIBLE, 0f);
        tap(slider, slider.getWidth() / 2f);
        int progress = slider.getProgress();
        // A tap in the middle gives a progress strictly between 0 and 100, which maps to
        // brightness progress / 100.
        assertTrue(progress > 0 && progress < 100);
        assertScreen(R.color.flash_light_yellow, View.VISIBLE, progress / 100f);
        // A new window (the activity recreated) gets the stored factor back.
        act = ctl.recreate().get();
        idle();
        assertScreen(R.color.flash_light_yellow, View.VISIBLE, progress / 100f);
        act.findViewById(R.id.camera_switch_button).performClick();
        idle();
        // Switching to the back lens hides the controls and returns the window to −1, no override.
        assertScreen(R.color.ui_background_plain, View.GONE, -1f);
        // Back in the app, the back camera keeps the light off.
        ctl.pause().resume();
        idle();
        assertScreen(R.color.ui_background_plain, View.GONE, -1f);
        act.findViewById(R.id.camera_switch_button).performClick();
        idle();
        // Switching back to the front lens shows the controls again.
        assertEquals(View.VISIBLE, act.findViewById(R.id.screen_illumination_container).getVisibility());
    }

    @Test
    public void volumeDownTakesPhotoOnlyWhenEnabled() throws Exception {
        launch();
        View shutter = act.findViewById(R.id.camera_capture_button);
        // apply() updates the in-memory preferences at once, so the key handler below already sees
        // false. It then reports volume down as not consumed and leaves the shutter unpressed.
        prefs().edit().putBoolean(app.getString(R.string.perf_capture_volume_down_trigger_enabled_key), false).apply();
        assertFalse(act.onKeyDown(KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KEYCODE_VOLUME_DOWN)));
        idle();
        assertFalse(shutter.isPressed());
        // Unset counts as on.
        prefs().edit().remove(app.getString(R.string.perf_capture_volume_down_trigger_enabled_key)).apply();
        assertTrue(act.onKeyDown(KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KEYCODE_VOLUME_DOWN)));
        idle();
        // A consumed key shows as the shutter button being pressed, and the capture then adds one
        // row to the images table.
        assertTrue(shutter.isPressed());
        // One idle is not enough for the capture to finish, so this polls up to 100 times at 50
        // ms, about 5 s, for the row.
        for (int i = 0; i < 100 && photos() == 0; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(1, photos());
    }

    @Test
    public void otherKeysAreNotConsumed() {
        launch();
        // Volume up returns false and presses nothing.
        assertFalse(act.onKeyDown(KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KEYCODE_VOLUME_UP)));
        idle();
        assertFalse(act.findViewById(R.id.camera_capture_button).isPressed());
    }

    @Test
    public void settingTurnedOffInSettingsTakesEffectOnCamera() {
        // Without the upgrade and with an ad loaded, back from settings still returns to the camera.
        launch();
        act.findViewById(R.id.settings_button).performClick();
        idle();
        assertEquals(R.id.settings_fragment, destination());
        PreferenceFragmentCompat settings = (PreferenceFragmentCompat) act.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container).getChildFragmentManager().getPrimaryNavigationFragment();
        // Clicking the item at adapter position 1 must store adaptive brightness as false. It is
        // read with true as the default, so a missing key would fail.
        settings.getListView().findViewHolderForAdapterPosition(1).itemView.performClick();
        assertFalse(prefs().getBoolean(app.getString(R.string.perf_adaptive_brightness_enabled_key), true));
        // Back from settings returns to the camera fragment instead of finishing. With the setting
        // off, the front camera's light stays off.
        act.onBackPressed();
        idle();
        assertFalse(act.isFinishing());
        assertEquals(R.id.camera_fragment, destination());
        assertScreen(R.color.ui_background_plain, View.GONE, -1f);
        // Back to the front camera, the light stays off.
        act.findViewById(R.id.camera_switch_button).performClick();
        // Two switches go to the back lens and then return to the front one.
        act.findViewById(R.id.camera_switch_button).performClick();
        idle();
        assertScreen(R.color.ui_background_plain, View.GONE, -1f);
    }

    @Test
    public void permissionScreenAsksAndReturnsOnceGranted() {
        // With CAMERA denied, the launch lands on the permissions fragment and requests exactly
        // that one permission.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        launch();
        assertEquals(R.id.permissions_fragment, destination());
        PermissionsRequest request = shadowOf(act).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, request.requestedPermissions);
        act.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals(R.id.permissions_fragment, destination());
        // A denial keeps the permissions fragment and shows the permission_denied toast.
        assertEquals(app.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
        // Opened again, it asks again; an interrupted request (empty result) counts as denied.
        launch();
        request = shadowOf(act).getLastRequestedPermission();
        act.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
        idle();
        assertEquals(R.id.permissions_fragment, destination());
        launch();
        request = shadowOf(act).getLastRequestedPermission();
        // Granting on the shadow before delivering the result keeps any permission check the
        // activity makes consistent with the granted answer.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        act.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        idle();
        // Only the granted result navigates to the camera fragment.
        assertEquals(R.id.camera_fragment, destination());
    }

    @Test
    public void everyCameraResumeCountsAnAppOpen() {
        launch();
        // setup() resumes once, giving a count of 1, and each further pause and resume adds one.
        assertEquals(1, prefs().getInt(app.getString(R.string.perf_app_open_count), 0));
        ctl.pause().resume();
        assertEquals(2, prefs().getInt(app.getString(R.string.perf_app_open_count), 0));
    }

    private void launch() {
        ctl = Robolectric.buildActivity(CameraActivity.class).setup();
        act = ctl.get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    private int destination() {
        // Returns the id of the current destination of the NavController hosted in
        // fragment_container.
        return Navigation.findNavController(act, R.id.fragment_container).getCurrentDestination().getId();
    }

    private int photos() {
        // Counts every row in the images table; in these tests only the volume-down capture adds
        // one.
        try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null)) {
            return c.getCount();
        }
    }

    /** A tap on the slider at x, as the touch screen delivers it. */
    private static void tap(View view, float x) {
        // Both events use one timestamp as down time and event time, and sit at the view's
        // vertical middle, so the SeekBar receives a tap at x.
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(t, t, action, x, view.getHeight() / 2f, 0);
            view.dispatchTouchEvent(event);
            // Each event obtained from the pool is recycled after dispatch.
            event.recycle();
        }
        // The idle runs anything the tap posted to the main looper before the test reads the
        // screen.
        idle();
    }

    private void assertScreen(int colorRes, int controls, float brightness) {
        ColorDrawable background = (ColorDrawable) act.findViewById(R.id.camera_ui_container).getBackground();
        assertEquals(app.getColor(colorRes), background.getColor());
        assertEquals(controls, act.findViewById(R.id.screen_illumination_container).getVisibility());
        // Brightness is compared within 0.001 because progress / 100 is a float.
        assertEquals(brightness, act.getWindow().getAttributes().screenBrightness, 0.001f);
    }
}
