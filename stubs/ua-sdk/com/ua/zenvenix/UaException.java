/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix;

public class UaException extends Exception {

    public enum Code {
        UNKNOWN,
        NOT_CONNECTED,
        NOT_AUTHENTICATED,
        NETWORK
    }

    private final Code mCode;

    public UaException(String message) {
        this(Code.UNKNOWN, message, null);
    }

    public UaException(String message, Throwable cause) {
        this(Code.UNKNOWN, message, cause);
    }

    public UaException(Code code, String message, Throwable cause) {
        super(message, cause);
        mCode = code;
    }

    public Code getCode() {
        return mCode;
    }
}
