/*
 * Exception type for update failures. It carries either a message chosen by one of four numeric
 * codes or free text such as the HTTP status message. The code itself is not stored.
 */
package com.ralredor.update;

public class UpdateException extends Exception {
    public static final int ERROR_IO = 1;
    public static final int ERROR_OPTIONS = 2;
    public static final int ERROR_NOT_SET_PARSER = 3;
    public static final int ERROR_PARSE_UPDATE_INFO = 4;

    public UpdateException(int code) {
        super(errorMessage(code));
    }

    public UpdateException(String msg) {
        super(msg);
    }

    public UpdateException(int code, Throwable cause) {
        super(errorMessage(code), cause);
    }

    /**
     * Maps a code to its fixed message. Any value other than 1 to 4 gives the unknown-error text.
     */
    private static String errorMessage(int code) {
        String msg;
        switch(code) {
            case ERROR_IO:
                msg = "An unexpected network error occurred!";
                break;
            case ERROR_OPTIONS:
                msg = "The Update Options is null or invalid!";
                break;
            case ERROR_NOT_SET_PARSER:
                msg = "Please set json parser!";
                break;
            case ERROR_PARSE_UPDATE_INFO:
                msg = "Failed to parse the UpdateInfo.";
                break;
            default:
                msg = "Unknown Error!";
        }
        return msg;
    }
}
