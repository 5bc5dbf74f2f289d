// Stand-in for Play Core's review-info request call under its shrunk name: completes the source with review info.
package e.c.b.d.a.e;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;

import e.c.b.d.a.g.n;

public final class f_2 implements Runnable {
    private final h_2 service;
    private final n<a> resultSource;

    /** The caller hands the same source twice: the call's own source and the one the result goes to. */
    public f_2(h_2 service, n<?> callSource, n<a> resultSource) {
        this.service = service;
        this.resultSource = resultSource;
    }

    @Override
    public void run() {
        // The review screen is the store page of the reviewed package.
        Intent reviewScreen = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + service.b));
        resultSource.b(new b_2(PendingIntent.getActivity(service.d, 0, reviewScreen, PendingIntent.FLAG_IMMUTABLE)));
    }
}
