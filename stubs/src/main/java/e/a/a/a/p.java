// Stand-in for the Play Billing library's plain buy-intent task, under its shrunk name.
package e.a.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

public final class p implements Callable<Bundle> {
    private final b_2 client;
    private final l sku;

    public p(b_2 client, l sku, String type) {
        this.client = client;
        this.sku = sku;
    }

    @Override
    public Bundle call() {
        return client.f.buyIntent(sku);
    }
}
