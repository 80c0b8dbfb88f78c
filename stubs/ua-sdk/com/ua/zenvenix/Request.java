/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix;

/**
 * A running asynchronous call.
 */
public interface Request {
    /**
     * Stops the call if it has not finished.
     */
    boolean cancel();
}
