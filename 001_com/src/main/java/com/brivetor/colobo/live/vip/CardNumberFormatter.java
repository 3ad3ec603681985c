/*
 * Static helper that formats a card number for display as space-separated groups of four
 * characters. It returns an empty string for null or empty input.
 */
package com.brivetor.colobo.live.vip;

import android.text.TextUtils;

public class CardNumberFormatter {

    /**
     * Strips spaces, keeps at most 12 characters and inserts a space after every fourth one.
     */
    public static String formatWithSpaces(String cardNumberString) {
        StringBuilder resultBuilder = new StringBuilder();
        if (TextUtils.isEmpty(cardNumberString)) {
            return "";
        }
        String trimmedCardNumber = cardNumberString.replaceAll(" ", "");
        // Input made only of spaces is empty after stripping, so it also returns an empty string.
        if (TextUtils.isEmpty(trimmedCardNumber)) {
            return "";
        }
        if (trimmedCardNumber.length() > 12) {
            trimmedCardNumber = trimmedCardNumber.substring(0, 12);
        }
        for (int i = 1; i <= trimmedCardNumber.length(); i++) {
            // A space is skipped when i equals the length, so none trails the result. Example:
            // "1234 5678 9012 3456" strips to 16 characters and is cut to "123456789012". Spaces
            // then follow i=4 and i=8 only, giving "1234 5678 9012".
            if ((i) % 4 == 0 && i != trimmedCardNumber.length()) {
                char c = trimmedCardNumber.charAt(i-1);
                resultBuilder.append(c+" ");
            } else {
                resultBuilder.append(trimmedCardNumber.charAt(i-1));
            }
        }
        return resultBuilder.toString();
    }
}
