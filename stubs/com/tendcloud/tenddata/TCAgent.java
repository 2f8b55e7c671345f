/* Stand-in for TalkingData's analytics agent: while LOG_ON is set, it logs what it would report. */
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class TCAgent {
    public static boolean LOG_ON = false;

    /**
     * Sends nothing, unlike TalkingData's agent; it only logs, while LOG_ON is set.
     */
    private static void report(String event) {
        if (LOG_ON) {
            Log.d("TDLog", event);
        }
    }

    public static void init(Context context) {
        report("init " + context.getPackageName());
    }

    public static void setReportUncaughtExceptions(boolean enabled) {
        report("report uncaught exceptions: " + enabled);
    }

    public static void onResume(Activity activity) {
        report("resume " + activity.getLocalClassName());
    }

    public static void onPause(Activity activity) {
        report("pause " + activity.getLocalClassName());
    }
}
