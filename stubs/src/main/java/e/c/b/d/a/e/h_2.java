// Stand-in for Play Core's review service under its shrunk name: runs review calls for the app's package.
package e.c.b.d.a.e;

import android.content.Context;
import android.util.Log;

public final class h_2 {
    public static final Logger c = new Logger();

    public final Calls a = new Calls();
    public final String b;
    public final Context d;

    public h_2(Context context) {
        this.d = context;
        this.b = context.getPackageName();
    }

    /** Runs each review call as it is handed over. */
    public static final class Calls {
        public void b(Runnable call) {
            call.run();
        }
    }

    /** Writes a formatted message at the given priority. */
    public static final class Logger {
        public void a(int priority, String format, Object... args) {
            Log.println(priority, "ReviewService", String.format(format, args));
        }
    }
}
