/*
 * Wraps the device's shared image collection for the gallery. The constructor captures the
 * context's content resolver. queryImageUris returns content Uris for the app's pictures in
 * descending display name order, selecting them by owner package on Android 10 and later and by
 * display name pattern before that. DeleteConfirmListener uses the same resolver field to delete
 * images.
 */
package app.flashlight;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

public final class MediaRepository {
    public final Context context;
    public final Uri imagesUri;
    public final ContentResolver contentResolver;

    public MediaRepository(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        ContentResolver contentResolver = context.getContentResolver();
        Intrinsics.checkNotNullExpressionValue(contentResolver, "context.contentResolver");
        this.contentResolver = contentResolver;
        this.imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    public final List<Uri> queryImageUris() {
        List imageUris = new ArrayList();
        // Only the row id is fetched, because each Uri is rebuilt from it.
        String[] projection = new String[]{"_id"};
        String selection;
        String[] selectionArgs;
        // Newer Android versions filter by owning package, older ones by the file name prefix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            selection = "owner_package_name LIKE ?";
            selectionArgs = new String[1];
            String packageName = this.context.getPackageName();
            Intrinsics.checkNotNullExpressionValue(packageName, "context.packageName");
            // With no wildcard, the pattern matches rows whose owner package equals this app's
            // package name.
            selectionArgs[0] = packageName;
        } else {
            selection = "_display_name LIKE ?";
            // In LIKE, the underscore matches any one character and % matches any run of
            // characters, so a name such as SF_photo.jpg matches.
            selectionArgs = new String[]{"SF_%"};
        }
        // query may return null, and in that case the empty list is returned.
        Cursor cursor = this.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, "_display_name DESC");
        if (cursor != null) {
            try {
                int idColumn = cursor.getColumnIndexOrThrow("_id");
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(idColumn);
                    // The row id is appended as the last path segment, so id 42 becomes the
                    // collection Uri followed by /42.
                    Uri imageUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                    Intrinsics.checkNotNullExpressionValue(imageUri, "ContentUris.withAppended\u2026                        )");
                    imageUris.add(imageUri);
                }
            } catch (Throwable thrown) {
                // The throwable is rethrown after closeFinally receives both the cursor and it, so
                // the success-path call below is not reached.
                try {
                    throw thrown;
                } finally {
                    CloseableKt.closeFinally(cursor, thrown);
                }
            }
        }
        // On the success path, the cursor is closed here; closeFinally does nothing for a null
        // cursor.
        CloseableKt.closeFinally(cursor, null);
        return imageUris;
    }
}
