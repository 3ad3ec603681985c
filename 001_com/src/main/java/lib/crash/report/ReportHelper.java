package lib.crash.report;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

/** Starts Bugly crash reporting with a crash-handling callback. */
public class ReportHelper {
    public static void init(Context context, String appId, boolean debug, ReportCallback callback) {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setCrashHandleCallback(callback);
        CrashReport.initCrashReport(context, appId, debug, strategy);
    }
}
