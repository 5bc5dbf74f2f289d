/*
 * Drives CameraFragment under Robolectric through the camera screen: lens choice, capture and
 * saving, switching lenses, portrait and HDR modes, zoom by slider and pinch, tap to focus,
 * display rotation and aspect ratio. start prepares the host with the given lens facings, builds
 * CameraActivity, idles the looper and takes the fragment from the container's navigation host.
 * Every test must call start first. Private fragment state is read by reflection through field.
 * touch and pinch send multi-pointer MotionEvents straight to a view.
 */
package net.evlaro.selfieflashlight;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.hardware.camera2.CaptureRequest;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import androidx.camera.core.AspectRatio;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.MeteringPoint;
import androidx.camera.core.Preview;
import androidx.camera.core.UseCase;
import androidx.camera.view.PreviewView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CameraScreenTest {
    /**
     * These equal LENS_FACING_FRONT and LENS_FACING_BACK, the values lensFacing takes.
     */
    private static final int FRONT = 0, BACK = 1;
    private CameraActivity activity;
    private CameraFragment f;

    private void start(int... lens) {
        StartApp.prepareHost(RuntimeEnvironment.getApplication(), lens);
        activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        idle();
        // The container holds a navigation host; the camera screen is that host's primary
        // navigation fragment.
        f = (CameraFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    /**
     * The cast is unchecked: a wrong type shows up as a ClassCastException at the caller, and a
     * renamed field as NoSuchFieldException.
     */
    private <T> T field(String name) throws Exception {
        Field field = CameraFragment.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(f);
    }

    private int windowColor() {
        // Fails with ClassCastException unless the window background is a plain colour drawable.
        return ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor();
    }

    private float zoom() {
        return f.camera.getCameraInfo().getZoomState().getValue().getZoomRatio();
    }

    /** A touch event with a pointer at each (x, y) pair; GalleryTest uses it too. */
    static void touch(View v, int action, float... xy) {
        // Integer division drops a trailing odd coordinate.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            p[i] = new MotionEvent.PointerProperties();
            p[i].id = i;
            c[i] = new MotionEvent.PointerCoords();
            c[i].x = xy[2 * i];
            c[i].y = xy[2 * i + 1];
        }
        // Times, meta and button state, device, edge flags, source and flags are 0 and both
        // precisions 1; only the action and the pointers matter.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Two fingers on the view finder, spans[0] apart, then moving to each next span. */
    private void pinch(float... spans) {
        // The first finger lands alone at the left end of the first span, on the centre line x
        // 160, y 200.
        touch(f.viewFinder, MotionEvent.ACTION_DOWN, 160 - spans[0] / 2, 200);
        for (int i = 0; i < spans.length; i++) {
            // The first step puts pointer 1 down, with its index in the action bits; later steps
            // move both fingers. Spans 400, 300, 600 place them at -40 and 360, then 10 and 310,
            // then -140 and 460. No finger is lifted, so the next pinch starts with a new
            // ACTION_DOWN.
            touch(f.viewFinder, i == 0 ? MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT
                    : MotionEvent.ACTION_MOVE, 160 - spans[i] / 2, 200, 160 + spans[i] / 2, 200);
        }
    }

    @Test
    public void opensOnFrontCameraWithPreviewBound() throws Exception {
        start(FRONT, BACK);
        assertEquals(FRONT, f.lensFacing);
        Preview preview = field("preview");
        // The preview must be bound to the fragment's camera and to the view finder's surface
        // provider.
        assertSame(f.camera, preview.camera);
        assertSame(((PreviewView) f.viewFinder).getSurfaceProvider(), preview.surfaceProvider);
        assertTrue(view(R.id.camera_switch_button).isEnabled());
    }

    @Test
    public void lensChoiceFallsBackToBackCameraElseFails() {
        // With no cameras registered, starting fails with this exact message.
        Exception e = assertThrows(IllegalStateException.class, () -> start());
        assertEquals("Back and front camera are unavailable", e.getMessage());
        // With only a back camera the lens falls back to it, and switching is disabled.
        start(BACK);
        assertEquals(BACK, f.lensFacing);
        assertNotNull(f.camera);
        assertFalse(view(R.id.camera_switch_button).isEnabled());
    }

    @Test
    public void shutterSavesPhotoLightsWindowAndShowsThumbnail() throws Exception {
        start(FRONT, BACK);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        // Times taken before the click and after the wait bracket the capture, because the second
        // can tick while the save runs.
        String before = format.format(new Date());
        view(R.id.camera_capture_button).performClick();
        // Right after the click the window shows the flash colour. Once the thumbnail appears, the
        // colour is 0, transparent.
        assertEquals(activity.getColor(R.color.flash_light_yellow), windowColor());
        ImageButton thumbnail = view(R.id.photo_view_button);
        // Polls up to 500 times 10 ms, about 5 s, idling the looper each time so results posted
        // from capture threads run.
        for (int i = 0; i < 500 && thumbnail.getDrawable() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        String after = format.format(new Date());
        assertEquals(0, windowColor());
        try (Cursor c = activity.getContentResolver().query(android.net.Uri.parse("content://media/external/images/media"),
                new String[]{"_display_name", "mime_type", "relative_path", "owner_package_name"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            // The display name is passed as the failure message so a mismatch shows the actual
            // name.
            assertTrue(c.getString(0), c.getString(0).equals("SF_" + before + ".jpg") || c.getString(0).equals("SF_" + after + ".jpg"));
            assertEquals("image/jpeg", c.getString(1));
            assertEquals("Pictures/SelfieFlashlight", c.getString(2));
            assertEquals(activity.getPackageName(), c.getString(3));
            assertEquals(1, c.getCount());
        }
        // Slider progress maps to brightness by dividing by 100, e.g. 75 gives 0.75, which must
        // appear in the take_picture event.
        float brightness = ((SeekBar) view(R.id.screen_illumination_slider)).getProgress() / 100f;
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.equals(
                "event take_picture lens_facing=front screen_brightness=" + brightness)));
        // getDimension returns a float; the cast truncates it to whole pixels, as padding uses.
        int pad = (int) activity.getResources().getDimension(R.dimen.stroke_small);
        assertEquals(pad, thumbnail.getPaddingLeft());
        assertNotNull(thumbnail.getDrawable());
    }

    @Test
    public void switchFlipsCamerasAndHidesIlluminationOnBack() throws Exception {
        start(FRONT, BACK);
        View illumination = view(R.id.screen_illumination_container);
        // Records the front lens's visibility so the switch back can be compared with it rather
        // than with a fixed value.
        int frontVisibility = illumination.getVisibility();
        Object frontCamera = f.camera;
        view(R.id.camera_switch_button).performClick();
        assertEquals(BACK, f.lensFacing);
        assertEquals(View.GONE, illumination.getVisibility());
        // Switching binds a new camera, and the capture use case is rebound to it.
        assertNotSame(frontCamera, f.camera);
        assertSame(f.camera, this.<ImageCapture>field("imageCapture").camera);
        view(R.id.camera_switch_button).performClick();
        assertEquals(FRONT, f.lensFacing);
        assertEquals(frontVisibility, illumination.getVisibility());
    }

    @Test
    public void portraitAndHdrButtonsToggleModeAndRebind() throws Exception {
        start(FRONT, BACK);
        ImageButton portrait = view(R.id.camera_portrait_button), hdr = view(R.id.camera_hdr_button);
        for (String useCase : new String[]{"preview", "imageCapture"}) {
            // Before any tap, both use cases use scene control mode, and capture asks for
            // high-quality noise reduction.
            assertEquals(CaptureRequest.CONTROL_MODE_USE_SCENE_MODE,
                    this.<UseCase>field(useCase).captureOptions.get(CaptureRequest.CONTROL_MODE));
        }
        assertEquals(CaptureRequest.NOISE_REDUCTION_MODE_HIGH_QUALITY,
                this.<UseCase>field("imageCapture").captureOptions.get(CaptureRequest.NOISE_REDUCTION_MODE));
        // After the tap the icon becomes ic_portrait_off and the toast reports portrait enabled.
        // Both use cases are rebound to the current camera with the bokeh extended scene mode.
        portrait.performClick();
        assertSameIcon(R.drawable.ic_portrait_off, portrait);
        assertEquals(activity.getString(R.string.toast_portrait_enabled), ShadowToast.getTextOfLatestToast());
        for (String useCase : new String[]{"preview", "imageCapture"}) {
            UseCase u = field(useCase);
            assertSame(f.camera, u.camera);
            assertEquals(CaptureRequest.CONTROL_EXTENDED_SCENE_MODE_BOKEH_STILL_CAPTURE,
                    u.captureOptions.get(CaptureRequest.CONTROL_EXTENDED_SCENE_MODE));
            assertEquals(CaptureRequest.CONTROL_MODE_USE_EXTENDED_SCENE_MODE, u.captureOptions.get(CaptureRequest.CONTROL_MODE));
        }
        // The HDR tap reports HDR disabled and rebinds capture without a noise reduction setting.
        hdr.performClick();
        assertSameIcon(R.drawable.ic_hdr_on, hdr);
        assertEquals(activity.getString(R.string.toast_hdr_disabled), ShadowToast.getTextOfLatestToast());
        UseCase capture = field("imageCapture");
        assertSame(f.camera, capture.camera);
        assertFalse(capture.captureOptions.containsKey(CaptureRequest.NOISE_REDUCTION_MODE));
        // Before the camera provider is ready a tap only switches the mode.
        f.cameraProvider = null;
        hdr.performClick();
        // The mode still flips, so the toast goes back to enabled.
        assertEquals(activity.getString(R.string.toast_hdr_enabled), ShadowToast.getTextOfLatestToast());
    }

    private void assertSameIcon(int drawable, ImageButton button) {
        assertSame(activity.getDrawable(drawable).getConstantState(), button.getDrawable().getConstantState());
    }

    @Test
    public void zoomSliderAndPinchSetZoomRatio() {
        start(FRONT, BACK);
        SeekBar slider = view(R.id.camera_zoom_slider);
        // By the formula in the last assertion, ratio = progress × 8 / 100, the minimum 13 is a
        // ratio of 1.04.
        assertEquals(13, slider.getMin());
        assertEquals(8f, f.maxZoomRatio, 0);
        pinch(400, 300, 600);
        assertEquals(2f, zoom(), 0);
        // A ratio of 2 out of the maximum 8 puts the slider at 2 / 8 × 100 = 25.
        assertEquals(25, slider.getProgress());
        // A tap at 70% of the slider's width must raise progress. The zoom then follows the
        // formula, e.g. progress 70 would give 5.6.
        touch(slider, MotionEvent.ACTION_DOWN, slider.getWidth() * 0.7f, slider.getHeight() / 2f);
        touch(slider, MotionEvent.ACTION_UP, slider.getWidth() * 0.7f, slider.getHeight() / 2f);
        assertTrue(slider.getProgress() > 25);
        assertEquals(slider.getProgress() * 8 / 100f, zoom(), 0.001);
    }

    @Test
    public void pinchBeyondZoomRangeIsIgnored() {
        start(FRONT, BACK);
        pinch(400, 300, 600);
        // The test expects a pinch that would pass the range to leave the ratio at 2 rather than
        // clamp it.
        pinch(400, 300, 1500);
        assertEquals(2f, zoom(), 0);
        // The same holds for a pinch that would go below the range.
        pinch(600, 500, 200);
        assertEquals(2f, zoom(), 0);
    }

    @Test
    public void tapFocusesAndMetersThere() {
        start(FRONT, BACK);
        View finder = f.viewFinder;
        touch(finder, MotionEvent.ACTION_DOWN, 80, 100);
        MeteringPoint point = f.camera.getCameraControl().focusMeteringAction.point;
        // The metering point is the tap position divided by the view size, e.g. x 80 on a view 320
        // wide gives 0.25.
        assertEquals(80f / finder.getWidth(), point.x, 0.0001);
        assertEquals(100f / finder.getHeight(), point.y, 0.0001);
    }

    @Test
    public void displayRotationSetsCaptureRotation() throws Exception {
        start(FRONT, BACK);
        // After the display turns, idling lets the change reach the capture use case's target
        // rotation.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        idle();
        assertEquals(Surface.ROTATION_90, this.<ImageCapture>field("imageCapture").getTargetRotation());
    }

    @Test
    public void aspectRatioIsTheNearerOfFourThreeAndSixteenNine() throws Exception {
        start(FRONT, BACK);
        Method ratio = CameraFragment.class.getDeclaredMethod("aspectRatio", int.class, int.class);
        ratio.setAccessible(true);
        // Arguments are width then height, and their order does not matter. 2340 / 1080 is about
        // 2.17, nearer 16:9 (1.78) than 4:3 (1.33).
        assertEquals(AspectRatio.RATIO_16_9, ratio.invoke(f, 1080, 2340));
        assertEquals(AspectRatio.RATIO_16_9, ratio.invoke(f, 2340, 1080));
        assertEquals(AspectRatio.RATIO_4_3, ratio.invoke(f, 480, 640));
        // 1500 / 1000 = 1.5 is 0.17 from 4:3 but 0.28 from 16:9.
        assertEquals(AspectRatio.RATIO_4_3, ratio.invoke(f, 1000, 1500));
    }
}
