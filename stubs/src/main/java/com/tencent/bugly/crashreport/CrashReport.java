// Stand-in for Bugly's CrashReport (com.tencent.bugly:crashreport), a crash-reporting service that
// reaches out to its own servers when it starts. This stand-in records nothing and sends nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        // No crash reporting here: nothing is collected or sent.
    }
}
