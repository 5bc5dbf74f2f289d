// Stand-in for Play Core's ReviewManager under its shrunk name: the review service and a main-looper handler.
package e.c.b.d.a.e;

import android.os.Handler;
import android.os.Looper;

public final class d_2 {
    public final h_2 a;
    public final Handler b = new Handler(Looper.getMainLooper());

    public d_2(h_2 service) {
        this.a = service;
    }
}
