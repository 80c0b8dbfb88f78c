/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.internal;

import android.os.Parcel;

import com.ua.zenvenix.EntityListRef;

/**
 * A collection reference that is only its href, the filters in its query string.
 */
public abstract class HrefEntityListRef<T> implements EntityListRef<T> {

    private final String mHref;

    protected HrefEntityListRef(String href) {
        mHref = href;
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getHref() {
        return mHref;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mHref);
    }
}
