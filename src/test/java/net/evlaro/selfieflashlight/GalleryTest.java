/*
 * Robolectric tests for the photo gallery. They seed the images table with small JPEGs through the
 * ContentResolver, then open GalleryActivity, or CameraActivity, whose thumbnail button leads to
 * it. The tests check paging order, image loading, pan and pinch zoom on the page's image matrix,
 * sharing, and deletion behind a confirmation dialog. Helpers insert rows, run the paused main
 * looper until queued work is done, and find the pager's visible PhotoFragment. Photos are
 * inserted before gallery() builds the activity so that the pager starts with them.
 */
package net.evlaro.selfieflashlight;

import static net.evlaro.selfieflashlight.CameraScreenTest.touch;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.flashlight.MediaRepository;
import app.flashlight.PhotoFragment;

import java.io.OutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    /**
     * One content URI serves for inserting, for counting and for the MediaRepository query, so
     * every check reads the same table.
     */
    private static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Before
    public void setUp() {
        StartApp.prepareHost(RuntimeEnvironment.getApplication(), 0);
    }

    /**
     * Inserts a row with a display name and an owner package, then writes an 8x6 JPEG into it, so
     * the gallery has real image bytes to decode. The owner column lets
     * mediaQueryListsOwnPhotosByNameDescending add a row from another package that must be left
     * out.
     */
    private Uri photo(String name, String owner) throws Exception {
        ContentValues values = new ContentValues();
        values.put("_display_name", name);
        values.put("mime_type", "image/jpeg");
        values.put("owner_package_name", owner);
        Uri uri = resolver.insert(IMAGES, values);
        // Try-with-resources closes the stream before the URI is returned, so the bytes are
        // complete when a test opens the gallery.
        try (OutputStream out = resolver.openOutputStream(uri)) {
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return uri;
    }

    /**
     * Defaults the owner to the app's own package, which owns the photos the gallery is expected
     * to list.
     */
    private Uri photo(String name) throws Exception {
        return photo(name, "net.evlaro.selfieflashlight");
    }

    private static void idle() {
        // Runs every task queued on the paused main looper; without it, posted layout, fragment
        // and loading callbacks would not have run when the asserts look.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static GalleryActivity gallery() {
        // setup() drives the activity through create, start and resume, and the idle then lets the
        // pager attach and resume its first page.
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        idle();
        return activity;
    }

    /** The pager's current page: the only resumed PhotoFragment. */
    private static PhotoFragment page(GalleryActivity activity) {
        // Returns null when no page is resumed; every caller here inserts at least one photo
        // first.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PhotoFragment && fragment.isResumed()) return (PhotoFragment) fragment;
        }
        return null;
    }

    /**
     * Image decoding does not finish within a single idle, so this polls: up to 1000 rounds of a
     * 10 ms sleep plus a looper idle, about 10 s at most. It returns the view even if no drawable
     * arrived, which leaves the caller's assert to fail.
     */
    private static ImageView loaded(PhotoFragment fragment) throws InterruptedException {
        ImageView view = (ImageView) fragment.getView();
        for (int i = 0; i < 1000 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        return view;
    }

    private static float[] values(ImageView view) {
        float[] v = new float[9];
        view.getImageMatrix().getValues(v);
        // Keeps only scale X, scale Y, translate X and translate Y of the 3x3 matrix, the four
        // entries the gesture asserts compare.
        return new float[]{v[Matrix.MSCALE_X], v[Matrix.MSCALE_Y], v[Matrix.MTRANS_X], v[Matrix.MTRANS_Y]};
    }

    private static void assertMatrix(ImageView view, float... expected) {
        // The tolerance of 0.001 absorbs float rounding in values computed from touch coordinates.
        assertArrayEquals(expected, values(view), 0.001f);
    }

    @Test
    public void thumbnailOpensGalleryOnlyWithPhotos() throws Exception {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        idle();
        while (shadowOf(camera).getNextStartedActivity() != null) ;
        camera.findViewById(R.id.photo_view_button).performClick();
        idle();
        // With no photo in the table, the click starts nothing.
        assertNull(shadowOf(camera).getNextStartedActivity());
        photo("SF_1");
        camera.findViewById(R.id.photo_view_button).performClick();
        idle();
        // After one own photo is inserted, the same click starts GalleryActivity.
        assertEquals(GalleryActivity.class.getName(), shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void galleryPagesNewestFirstLoadingEachPhoto() throws Exception {
        // Taken later but stored first: the order follows the names, not the ids.
        Uri newer = photo("SF_2");
        Uri older = photo("SF_1");
        GalleryActivity activity = gallery();
        ViewPager pager = activity.findViewById(R.id.photo_view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        PhotoFragment first = page(activity);
        assertEquals(newer.toString(), first.getArguments().getString("image_uri"));
        assertNotNull(loaded(first).getDrawable());
        // Moving to item 1 and idling resumes the second page, which must hold the older photo's
        // URI and load it too.
        pager.setCurrentItem(1);
        idle();
        assertEquals(older.toString(), page(activity).getArguments().getString("image_uri"));
        assertNotNull(loaded(page(activity)).getDrawable());
    }

    @Test
    public void oneFingerPansTwoFingersZoomAboutTheirMidpoint() throws Exception {
        photo("SF_1");
        ImageView view = loaded(page(gallery()));
        // A one-finger drag from (10,10) to (30,50) translates by (20,40) at scale 1.
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_MOVE, 30, 50);
        assertMatrix(view, 1, 1, 20, 40);
        touch(view, MotionEvent.ACTION_UP, 30, 50);
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        // Pointer index 1 sits in the action's bits from 8 up, as Android encodes
        // ACTION_POINTER_DOWN. The two fingers start 100 px apart, at (100,100) and (200,100).
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 100, 100, 200, 100);
        // The fingers end 200 px apart, so the scale is 200 / 100 = 2. Traced through the pan:
        // translate X = 2·20 + 150·(1−2) = −110 and translate Y = 2·40 + 100·(1−2) = −20.
        touch(view, MotionEvent.ACTION_MOVE, 50, 100, 250, 100);
        // Scale 2 about (150, 100) applied on top of the pan.
        assertMatrix(view, 2, 2, -110, -20);
    }

    @Test
    public void shareOffersTheCurrentPhotoAsJpegStream() throws Exception {
        photo("SF_1");
        Uri newer = photo("SF_2");
        GalleryActivity activity = gallery();
        activity.findViewById(R.id.share_button).performClick();
        // The click starts a chooser that wraps the real send intent, which the test reads from
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.share_hint), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The stream is SF_2's URI because the pager opens on the highest name.
        assertEquals(newer, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(logged("event share_image"));
    }

    private static boolean logged(String message) {
        // Analytics events are read from the log Robolectric captures under the FirebaseAnalytics
        // tag, and a match needs the whole message to be equal.
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.equals(message));
    }

    private int count() {
        // Counts every row in the images table, whatever its owner, so the count drops by exactly
        // one per confirmed delete.
        try (Cursor c = resolver.query(IMAGES, null, null, null, null)) {
            return c.getCount();
        }
    }

    private static void answer(int button) {
        // The delete button shows an AlertDialog. Clicking one of its buttons and then idling lets
        // the chosen action run, including any deletion and page refresh.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void deleteAsksThenDeletesCurrentPhotoAndClosesWhenNoneLeft() throws Exception {
        Uri older = photo("SF_1");
        photo("SF_2");
        GalleryActivity activity = gallery();
        ViewPager pager = activity.findViewById(R.id.photo_view_pager);
        activity.findViewById(R.id.delete_button).performClick();
        // The negative answer deletes nothing, so the count stays at 2.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, count());
        activity.findViewById(R.id.delete_button).performClick();
        // The positive answer removes the current page, SF_2. That leaves the older photo as the
        // only page, and the activity stays open.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(logged("event delete_image"));
        assertEquals(1, count());
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(older.toString(), page(activity).getArguments().getString("image_uri"));
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.delete_button).performClick();
        // Deleting the last photo empties the table, and the gallery finishes itself.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, count());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesGalleryAndNoPhotosDisableShareAndDelete() {
        // With an empty table, share and delete start disabled, while back still closes the
        // screen.
        GalleryActivity activity = gallery();
        assertFalse(activity.findViewById(R.id.share_button).isEnabled());
        assertFalse(activity.findViewById(R.id.delete_button).isEnabled());
        activity.findViewById(R.id.back_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gestureModesAndThresholds() throws Exception {
        photo("SF_1");
        ImageView view = loaded(page(gallery()));
        // Fingers 10 px apart start no zoom: the drag goes on with the first finger.
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        // The second finger lands only 10 px from the first, which the test expects not to start a
        // zoom.
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 100, 100, 110, 100);
        // Both fingers move, but only the first finger's 100→110 counts, giving a translate of
        // (10, 0).
        touch(view, MotionEvent.ACTION_MOVE, 110, 100, 160, 100);
        assertMatrix(view, 1, 1, 10, 0);
        // Lifting a finger ends the gesture: the other finger's moves change nothing.
        touch(view, MotionEvent.ACTION_POINTER_UP | (1 << 8), 110, 100, 160, 100);
        // After one pointer goes up, moving the remaining finger to a new spot leaves the matrix
        // as it was.
        touch(view, MotionEvent.ACTION_MOVE, 150, 150);
        assertMatrix(view, 1, 1, 10, 0);
        // In a zoom, a move with fingers 10 px or less apart keeps the last scale.
        touch(view, MotionEvent.ACTION_DOWN, 0, 0);
        // Fingers 20 px apart start a zoom from the current matrix, which is translated by (10,
        // 0).
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 0, 0, 20, 0);
        // A distance of 40 over 20 gives scale 2 about the starting midpoint (10,0). Translate X =
        // 2·10 + 10·(1−2) = 10, and Y stays 0.
        touch(view, MotionEvent.ACTION_MOVE, 0, 0, 40, 0);
        assertMatrix(view, 2, 2, 10, 0);
        // 5 px apart is at most 10, so the scale stays at 2.
        touch(view, MotionEvent.ACTION_MOVE, 0, 0, 5, 0);
        assertMatrix(view, 2, 2, 10, 0);
    }

    @Test
    public void mediaQueryListsOwnPhotosByNameDescending() throws Exception {
        Uri a = photo("SF_1");
        Uri c = photo("SF_3");
        photo("SF_4", "com.other.app");
        Uri b = photo("SF_2");
        // SF_4 belongs to another package and is left out. The rest come back as SF_3, SF_2, SF_1,
        // whatever order they were inserted in.
        assertEquals(Arrays.asList(c, b, a), new MediaRepository(RuntimeEnvironment.getApplication()).queryImageUris());
    }
}
