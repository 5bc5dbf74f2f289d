// Stand-in for Play Core's Task under its shrunk name: a result set once, listeners queued until then.
package e.c.b.d.a.g;

import java.util.ArrayDeque;

public final class r<T> {
    public final Listeners<T> b = new Listeners<>();
    private boolean complete;
    private T result;

    /** Runs the queued listeners if the task is complete; later ones run when it completes. */
    public void c() {
        if (e()) {
            b.runAll(this);
        }
    }

    public synchronized T d() {
        return result;
    }

    public synchronized boolean e() {
        return complete;
    }

    void complete(T value) {
        synchronized (this) {
            result = value;
            complete = true;
        }
        b.runAll(this);
    }

    /** The listeners waiting for the task. */
    public static final class Listeners<T> {
        private final ArrayDeque<g_2<T>> queue = new ArrayDeque<>();

        public synchronized void a(g_2<T> listener) {
            queue.add(listener);
        }

        private synchronized g_2<T> next() {
            return queue.poll();
        }

        void runAll(r<T> task) {
            for (g_2<T> listener = next(); listener != null; listener = next()) {
                listener.a(task);
            }
        }
    }
}
