/*
 * Null-tolerant string helpers: conversion, emptiness checks, length, capitalising and cutting out
 * text between two markers.
 */
package com.ralredor.spider;

import android.text.TextUtils;

public class StringUtils {
    private StringUtils() {
        throw new AssertionError();
    }

    /**
     * Null becomes "", so callers can concatenate without checks.
     */
    public static String asString(Object obj) {
        if (obj == null)
            return "";
        else if (obj instanceof String)
            return (String) obj;
        else
            return obj.toString();
    }

    /**
     * Uses the first prefix and the first suffix after it: "a[x ]b[y]" with "[" and "]" gives "x";
     * "" if content is empty or either marker is missing.
     */
    public static String substringBetween(String content, String prefixBlock, String suffixBlock) {
        if (TextUtils.isEmpty(content) || !content.contains(prefixBlock)) {
            return "";
        }
        String newContent = content.substring(content.indexOf(prefixBlock) + prefixBlock.length());
        if (TextUtils.isEmpty(newContent) || !newContent.contains(suffixBlock)) {
            return "";
        }
        return newContent.substring(0, newContent.indexOf(suffixBlock)).trim();
    }

    public static boolean isEmpty(final CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    /**
     * Unlike isEmpty, whitespace-only strings such as "  " count as blank.
     */
    public static boolean isBlank(final String cs) {
        return cs == null || cs.trim().length() == 0;
    }

    public static int length2(final CharSequence cs) {
        return cs == null ? 0 : cs.length();
    }

    /**
     * Uppercases only a non-uppercase first letter: "hello" becomes "Hello", while "1abc", null
     * and "" come back unchanged.
     */
    public static String capitalize(String str) {
        int strLen;
        if (str == null || (strLen = str.length()) == 0) {
            return str;
        }
        char firstChar = str.charAt(0);
        if (Character.isLetter(firstChar) && !Character.isUpperCase(firstChar)) {
            return new StringBuilder(strLen).append(Character.toUpperCase(firstChar)).append(str.substring(1)).toString();
        }
        return str;
    }
}
