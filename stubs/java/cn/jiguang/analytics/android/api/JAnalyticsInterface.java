// Stand-in for the JAnalytics SDK (cn.jiguang.analytics.android.api): nothing is reported; crashes are logged before the previous handler runs.
package cn.jiguang.analytics.android.api;

import android.content.Context;
import android.util.Log;

public class JAnalyticsInterface {
    private static boolean debug;
    private static boolean crashHandlerSet;

    public static void init(Context context) {
        if (debug) {
            Log.d("JAnalytics", "init " + context.getPackageName());
        }
    }

    public static void setDebugMode(boolean enabled) {
        debug = enabled;
    }

    /**
     * Unlike the JAnalytics SDK, crashes are only logged here, not collected or reported, before
     * the previous default handler runs.
     */
    public static synchronized void initCrashHandler(Context context) {
        if (crashHandlerSet) {
            return;
        }
        crashHandlerSet = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable error) {
                Log.e("JAnalytics", "crash in " + thread.getName(), error);
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                }
            }
        });
    }
}
