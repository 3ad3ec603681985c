package com.lansario.scloud.util;

public class CleanUtil {

    /**
     * null、空串或只有空白字符时为 true
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
