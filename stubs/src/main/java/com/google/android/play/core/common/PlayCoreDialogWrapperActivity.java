// Stand-in for Play Core's dialog wrapper activity: reports the review flow done to its result receiver and finishes.
package com.google.android.play.core.common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.ResultReceiver;

public class PlayCoreDialogWrapperActivity extends Activity {
    /** Makes sure this activity is enabled, so the flow can start it. */
    public static void a(Activity activity) {
        activity.getPackageManager().setComponentEnabledSetting(
                new ComponentName(activity, PlayCoreDialogWrapperActivity.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResultReceiver resultReceiver = getIntent().getParcelableExtra("result_receiver");
        resultReceiver.send(RESULT_OK, new Bundle());
        finish();
    }
}
