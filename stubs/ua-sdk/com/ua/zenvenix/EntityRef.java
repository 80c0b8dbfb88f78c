/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix;

/**
 * A reference to one entity of type T.
 */
public interface EntityRef<T> extends Reference {
}
