/*
 * Writes error messages to the Android log under one fixed tag, formatted as "[clazz]msg" with the
 * throwable's stack trace appended on a new line.
 */
package app.log;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

/**
 * 打印日志工具类
 */
public class Logger {

	private static String tag = "sampleapp";
	private static int level = Log.ERROR;

	private static boolean debug;

	private static final void println(int priority, String tag, String msg) {
		Log.println(priority, tag, msg);
		if (debug)
			noOp();
	}

	public static final void e(String clazz, String msg, Throwable tr) {
		// level starts at Log.ERROR, which passes this check.
		if (level >= 2) {
			println(Log.ERROR, tag, formatMessage(clazz, msg, tr));
		}
	}

	private static final void noOp() {
	}

	private static final String formatMessage(String clazz, String msg,
			Throwable tr) {
		if (tr != null) {
			msg += '\n' + getStackTraceText(tr);
		}
		return new StringBuffer().append("[").append(clazz).append("]")
				.append(msg).toString();
	}

    /**
     * Returns an empty string when t is null, or when t or any cause in its chain is an
     * UnknownHostException, so host-lookup failures log without a trace. Otherwise returns the
     * full printed stack trace.
     */
    public static String getStackTraceText(Throwable t) {
       if(t == null) {
    	   return "";
       }
    	
        // UnknownHostException 不输出堆栈
        Throwable tmpT = t;
        while(tmpT != null) {
            if(tmpT instanceof UnknownHostException) {
                return "";
            }
            tmpT = tmpT.getCause();
        }

       StringWriter sw = new StringWriter();
       PrintWriter pw = new PrintWriter(sw,false);
       t.printStackTrace(pw); pw.flush();
       return sw.toString();
    } 
}
