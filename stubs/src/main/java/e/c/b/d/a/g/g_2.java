// Stand-in for Play Core's queued completion listener under its shrunk name: runs the listener on its executor.
package e.c.b.d.a.g;

import java.util.concurrent.Executor;

public final class g_2<T> {
    private final Executor executor;
    private final a<T> listener;

    public g_2(Executor executor, a<T> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    void a(final r<T> task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                listener.a(task);
            }
        });
    }
}
