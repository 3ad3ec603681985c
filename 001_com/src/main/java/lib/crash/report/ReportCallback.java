package lib.crash.report;

import com.tencent.bugly.crashreport.CrashReport;

/** Bugly's crash-handling hook, with Bugly's default behaviour. */
public class ReportCallback extends CrashReport.CrashHandleCallback {
}
