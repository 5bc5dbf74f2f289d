// Stand-in for Play Core's review-flow ResultReceiver under its shrunk name: completes the flow task on a result.
package e.c.b.d.a.e;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import e.c.b.d.a.g.n;

public final class c_2 extends ResultReceiver {
    private final n<Void> flowSource;

    public c_2(Handler handler, n<Void> flowSource) {
        super(handler);
        this.flowSource = flowSource;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        flowSource.b(null);
    }
}
