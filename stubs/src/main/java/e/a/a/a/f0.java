// Stand-in for the Play Billing library's consume task, under its shrunk name.
package e.a.a.a;

import java.util.concurrent.Callable;

public final class f0 implements Callable<Void> {
    private final b_2 client;
    private final f_2 params;
    private final g_2 listener;

    public f0(b_2 client, f_2 params, g_2 listener) {
        this.client = client;
        this.params = params;
        this.listener = listener;
    }

    /** Consumes the purchase at the store and reports it on the main thread. */
    @Override
    public Void call() {
        String token = params.a;
        e_2 result = client.f.consume(token) ? v.j : v.o;
        client.main.post(() -> listener.a(result, token));
        return null;
    }
}
