/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.cache;

public enum CachePolicy {
    /** Every read goes to the web service. */
    NETWORK_ONLY
}
