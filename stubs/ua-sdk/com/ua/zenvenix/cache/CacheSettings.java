/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.cache;

/**
 * How a manager may use its caches, and for how long (ms) a cached entity stays good.
 */
public class CacheSettings {

    private final CachePolicy mPolicy;
    private final long mMaxAge;

    public CacheSettings(CachePolicy policy, long maxAge) {
        mPolicy = policy;
        mMaxAge = maxAge;
    }
}
