/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.internal;

public final class Precondition {

    private Precondition() {
    }

    public static <T> T isNotNull(T value) {
        if (value == null) throw new NullPointerException("A required value is null");
        return value;
    }
}
