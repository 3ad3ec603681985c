package com.belviza.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** The first group of regex's first match in s, or "" when there is none. */
    public static String findFirst(String s, String regex) {
        Matcher m = Pattern.compile(regex).matcher(s);
        return m.find() ? m.group(1) : "";
    }

    /** yyyyMMddHHmmss in local time. */
    public static String formatTime(long timeMs) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(timeMs));
    }
}
