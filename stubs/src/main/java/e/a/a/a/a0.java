// Stand-in for the Play Billing library's sku details query task, under its shrunk name.
package e.a.a.a;

import java.util.List;
import java.util.concurrent.Callable;

public final class a0 implements Callable<Void> {
    private final b_2 client;
    private final String type;
    private final List<String> skus;
    private final m listener;

    public a0(b_2 client, String type, List<String> skus, String unused, m listener) {
        this.client = client;
        this.type = type;
        this.skus = skus;
        this.listener = listener;
    }

    /** Answers the store's products of the type among the skus, on the main thread. */
    @Override
    public Void call() {
        List<l> details = client.f.products(type, skus);
        client.main.post(() -> listener.a(v.j, details));
        return null;
    }
}
