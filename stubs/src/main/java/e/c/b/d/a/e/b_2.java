// Stand-in for Play Core's ReviewInfo implementation under its shrunk name: holds the review screen's intent.
package e.c.b.d.a.e;

import android.app.PendingIntent;

public final class b_2 extends a {
    public final PendingIntent e;

    public b_2(PendingIntent confirmationIntent) {
        this.e = confirmationIntent;
    }
}
