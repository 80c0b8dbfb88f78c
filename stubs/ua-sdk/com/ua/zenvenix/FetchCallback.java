/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix;

public interface FetchCallback<T> {
    void onFetched(T entity, UaException e);
}
