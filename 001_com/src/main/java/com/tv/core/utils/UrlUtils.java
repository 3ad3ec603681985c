package com.tv.core.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtils {
    /** The first group of the first match of regex in text, or "" when none. */
    public static String matchGroup(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        return matcher.find() && matcher.groupCount() > 0 ? matcher.group(1) : "";
    }

    /** A link that can't be played: empty or blank. */
    public static boolean isInvalid(String url) {
        return TextUtils.isEmpty(url) || url.trim().isEmpty();
    }
}
