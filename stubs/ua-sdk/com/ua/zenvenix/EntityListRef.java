/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix;

import android.os.Parcelable;

/**
 * Points at a collection of the web service: its href carries the filters as a query string.
 */
public interface EntityListRef<T> extends Reference, Parcelable {
}
