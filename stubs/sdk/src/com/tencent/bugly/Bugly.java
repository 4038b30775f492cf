// Stand-in for the crash report and update SDK (a hosted service, not to be had here): init takes
// the app id and reports nothing. Only what the app's BuglyConfig calls.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {

    public static synchronized void init(Context context, String id, boolean isDebug) {
    }
}
