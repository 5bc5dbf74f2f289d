// Stand-in for Play Core's TaskExecutors under its shrunk name: a holds the main-thread executor.
package e.c.b.d.a.g;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class e_2 {
    public static final Executor a = new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    };
}
