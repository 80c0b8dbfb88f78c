/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.internal;

/**
 * A named link of an entity as the web service sends it.
 */
public class Link {

    private String href;
    private String id;

    Link(String href, String id) {
        this.href = href;
        this.id = id;
    }

    public String getHref() {
        return href;
    }

    public String getId() {
        return id;
    }
}
