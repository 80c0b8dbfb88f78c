/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.privacy;

public class Privacy {

    /**
     * Who may see an entry: only its owner, friends, or everyone.
     */
    public enum Level {
        PRIVATE,
        FRIENDS,
        PUBLIC
    }
}
