// Stand-in for the Play Billing library's BillingClientImpl under its shrunk name, served by the in-process BillingStore.
package e.a.a.a;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ResultReceiver;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

public final class b_2 extends e.a.a.a.a {
    /** Connection state: 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public int a;
    public String b = "3.0.0";
    public final PurchasesUpdatedHolder d;
    public final Context e_4;
    public BillingStore f;
    public a g;
    public boolean h = true;
    public boolean i = true;
    public boolean j = true;
    public boolean l = true;
    public boolean p;
    public ExecutorService q = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "BillingClient");
        thread.setDaemon(true);
        return thread;
    });
    public String r;
    /** Hands the buy flow's outcome from ProxyBillingActivity to the purchases listener. */
    public final ResultReceiver s;
    final Handler main = new Handler(Looper.getMainLooper());

    public b_2(boolean enablePendingPurchases, Context context, k_2 listener) {
        this.p = enablePendingPurchases;
        this.e_4 = context;
        this.d = new PurchasesUpdatedHolder(listener);
        this.s = new ResultReceiver(main) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                d.deliver(resultCode, resultData);
            }
        };
    }

    @Override
    public void a(String type, j_2 listener) {
        if (!c()) {
            listener.a(v.k, null);
            return;
        }
        List<i_2> history = f.history(type);
        main.post(() -> listener.a(v.j, history));
    }

    @Override
    public void b(c_2 listener) {
        a = 1;
        a connection = g = new a(listener);
        main.post(() -> connection.onServiceConnected(null, null));
    }

    /** Whether the client is connected to the store. */
    public boolean c() {
        return a == 2 && f != null && g != null;
    }

    /** Reports a result with no purchases to the purchases listener. */
    public void d(e_2 result) {
        d.b.a.a(result, null);
    }

    /**
     * Runs the task on the client's thread; when it is not done after timeout ms it is cancelled
     * and onTimeout runs on the main thread. Returns null when the task can't be submitted.
     */
    public Future<?> e(Callable<?> task, long timeout, Runnable onTimeout) {
        Future<?> future;
        try {
            future = q.submit(task);
        } catch (RejectedExecutionException exception) {
            e.c.b.b.e.e.b_2.g("BillingClient", "Async task can't be run: " + exception);
            return null;
        }
        main.postDelayed(() -> {
            if (!future.isDone()) {
                future.cancel(true);
                if (onTimeout != null) {
                    onTimeout.run();
                }
            }
        }, timeout);
        return future;
    }

    /** The result for a client that is not ready. */
    public e_2 g() {
        return a == 0 || a == 3 ? v.k : v.i;
    }

    /** The connection to the store: a is its lock, b tells it was ended, c is its listener. */
    public final class a implements ServiceConnection {
        public final Object a = new Object();
        public boolean b;
        public c_2 c;

        a(c_2 listener) {
            this.c = listener;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            synchronized (a) {
                if (!b) {
                    f = BillingStore.get(e_4);
                    b_2.this.a = 2;
                    c.a(v.j);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (a) {
                if (!b) {
                    f = null;
                    b_2.this.a = 0;
                    c.b();
                }
            }
        }
    }
}
