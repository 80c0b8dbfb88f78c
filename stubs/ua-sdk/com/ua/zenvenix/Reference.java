/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix;

/**
 * Points at a resource of the web service: its id and its server-relative href.
 */
public interface Reference {
    String getId();

    String getHref();
}
