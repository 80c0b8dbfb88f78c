/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.ua.zenvenix.EntityRef;

/**
 * A reference made from a link of the web service: an id (may be null) and an href.
 */
public class LinkEntityRef<T> implements EntityRef<T>, Parcelable {

    private final String mId;
    private final long mLocalId;
    private final String mHref;

    public LinkEntityRef(String href) {
        this(null, href);
    }

    public LinkEntityRef(String id, String href) {
        this(id, 0L, href);
    }

    public LinkEntityRef(String id, long localId, String href) {
        mId = id;
        mLocalId = localId;
        mHref = href;
    }

    protected LinkEntityRef(Parcel in) {
        mId = in.readString();
        mLocalId = in.readLong();
        mHref = in.readString();
    }

    @Override
    public String getId() {
        return mId;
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
        dest.writeString(mId);
        dest.writeLong(mLocalId);
        dest.writeString(mHref);
    }
}
