/*
 * Runs the camera screen under Robolectric from start to end. prepareHost registers fake cameras
 * with the shadowed CameraManager, sets up the media content provider and grants the camera
 * permission. It must run before the activity is built so these are in place when the activity
 * starts; AdsTest and CameraScreenTest call it the same way. start then builds CameraActivity,
 * drains the main looper, prints the view tree under the fragment container and renders the whole
 * window to a PNG.
 */
package net.evlaro.selfieflashlight;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.android.providers.media.MediaProvider;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCameraCharacteristics;

/**
 * Starts the app as Android would, under Robolectric: the App application, then CameraActivity
 * launched. The host's part comes first: a front and a back camera, the media store and the
 * camera permission. Prints what the camera screen shows and writes target/camera-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** Puts in place what the host lacks: the cameras, the media store, the camera permission. */
    public static void prepareHost(Application app, int... lensFacings) {
        // Each lens facing becomes one camera whose id is its index among the arguments, e.g.
        // (FRONT, BACK) gives "0" front and "1" back; no arguments register no camera at all.
        for (int i = 0; i < lensFacings.length; i++) {
            CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
            shadowOf(camera).set(CameraCharacteristics.LENS_FACING, lensFacings[i]);
            // Every fake camera reports a maximum digital zoom of 8, the value CameraScreenTest
            // expects as maxZoomRatio.
            shadowOf(camera).set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 8f);
            shadowOf(app.getSystemService(CameraManager.class)).addCamera(String.valueOf(i), camera);
        }
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void start() throws Exception {
        prepareHost(RuntimeEnvironment.getApplication(),
                CameraCharacteristics.LENS_FACING_FRONT, CameraCharacteristics.LENS_FACING_BACK);
        // setup() takes the activity through create, start, resume and becoming visible.
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // Runs the tasks queued on the main looper, such as posted view updates, before the screen
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        print(activity.findViewById(R.id.fragment_container), "");
        // Native graphics mode lets drawing into this bitmap produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory; if target does not exist,
        // FileOutputStream throws FileNotFoundException.
        File png = new File("target/camera-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + png.getAbsolutePath());
    }

    /**
     * Prints one line per view: its simple class name, its resource entry name if it has an id,
     * "hidden" or "disabled" flags, and a SeekBar's progress and range. Children are visited depth
     * first, each level indented two more spaces.
     */
    private static void print(View view, String indent) {
        String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        System.out.println(indent + view.getClass().getSimpleName() + " " + id
                + (view.getVisibility() == View.VISIBLE ? "" : " hidden")
                + (view.isEnabled() ? "" : " disabled")
                + (view instanceof SeekBar ? " progress=" + ((SeekBar) view).getProgress()
                        + " of " + ((SeekBar) view).getMin() + ".." + ((SeekBar) view).getMax() : ""));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
