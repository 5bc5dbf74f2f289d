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

import kotlin.jvm.internal.Intrinsics;
import kotlin.io.CloseableKt;

/**
 * Lists images in the shared image store that this app counts as its own.
 */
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

    /**
     * Returns the image content URIs sorted by display name, descending. A null cursor yields an
     * empty list.
     */
    public final List<Uri> queryImageUris() {
        List arrayList = new ArrayList();
        String[] strArr = new String[]{"_id"};
        String str;
        String[] strArr2;
        // Newer Android versions filter by owning package, older ones by the file name prefix.
        if (Build.VERSION.SDK_INT >= 29) {
            str = "owner_package_name LIKE ?";
            strArr2 = new String[1];
            String packageName = this.context.getPackageName();
            Intrinsics.checkNotNullExpressionValue(packageName, "context.packageName");
            strArr2[0] = packageName;
        } else {
            str = "_display_name LIKE ?";
            strArr2 = new String[]{"SF_%"};
        }
        Cursor query = this.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, strArr, str, strArr2, "_display_name DESC");
        if (query != null) {
            try {
                int columnIndexOrThrow = query.getColumnIndexOrThrow("_id");
                while (query.moveToNext()) {
                    long id = query.getLong(columnIndexOrThrow);
                    // Each row id becomes a content URI under the external images collection, e.g.
                    // id 42 gives that URI with "/42" appended.
                    Uri withAppendedId = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                    Intrinsics.checkNotNullExpressionValue(withAppendedId, "ContentUris.withAppended\u2026                        )");
                    arrayList.add(withAppendedId);
                }
            } catch (Throwable th) {
                // The throwable is rethrown after closeFinally receives both the cursor and it, so
                // the success-path call below is not reached.
                try {
                    throw th;
                } finally {
                    CloseableKt.closeFinally(query, th);
                }
            }
        }
        CloseableKt.closeFinally(query, null);
        return arrayList;
    }
}
