/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix;

/**
 * One page of entities as the web service lists them.
 */
public interface EntityList<T> {
    int getSize();

    T get(int index);
}
