/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.cache;

/**
 * A cache of entities on disk. This stand-in has none: managers are given null.
 */
public interface DiskCache<T> {
}
