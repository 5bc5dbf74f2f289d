// Stand-in for the Play Billing library's internal helper (result bundles and logging) under its shrunk name.
package e.c.b.b.e.e;

import android.os.Bundle;
import android.util.Log;

public final class b_2 {
    /** The response code of a result bundle. */
    public static int a(Bundle bundle, String tag) {
        return bundle.getInt("RESPONSE_CODE");
    }

    /** The debug message of a result bundle, empty when there is none. */
    public static String f(Bundle bundle, String tag) {
        return bundle.getString("DEBUG_MESSAGE", "");
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void g(String tag, String message) {
        Log.w(tag, message);
    }
}
