/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix;

public interface SaveCallback<T> {
    void onSaved(T entity, UaException e);
}
