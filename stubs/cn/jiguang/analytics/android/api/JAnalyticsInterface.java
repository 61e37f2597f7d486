// Stand-in for the JiGuang analytics service: it only records that analytics was started.
package cn.jiguang.analytics.android.api;

import android.content.Context;

public class JAnalyticsInterface {
    private static boolean started;

    public static void init(Context context) {
        started = true;
    }

    public static boolean isStarted() {
        return started;
    }
}
