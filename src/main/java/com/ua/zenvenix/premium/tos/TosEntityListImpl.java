package com.ua.zenvenix.premium.tos;

import android.os.Parcel;
import android.os.Parcelable;

import com.ua.zenvenix.internal.AbstractEntityList;

/**
 * Entity list for the Tos.
 */
public class TosEntityListImpl extends AbstractEntityList<Tos> {

    /**
     * The json array key for the collection.
     */
    private final static String COLLECTION_KEY = "tos";

    /**
     * Constructor used to create the Tos EntityList (parser/gson instantiation).
     */
    public TosEntityListImpl() {
        super();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getListKey() {
        // Names the JSON array that holds the Tos entries, so it must match the server's "tos"
        // key.
        return COLLECTION_KEY;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This class adds no fields, so the parent writes everything and the Parcel constructor
        // reads it back in the same order.
        super.writeToParcel(dest, flags);
    }

    /**
     * Constructor used by the parcelable classloader.
     */
    private TosEntityListImpl(Parcel in) {
        super(in);
    }

    /**
     * Parcelable classloader
     */
    public static final Parcelable.Creator<TosEntityListImpl> CREATOR = new Parcelable.Creator<TosEntityListImpl>() {
        // Android looks up this static field by name; it is static, so the Gson factory excludes
        // it from JSON.
        public TosEntityListImpl createFromParcel(Parcel source) {
            return new TosEntityListImpl(source);
        }

        public TosEntityListImpl[] newArray(int size) {
            return new TosEntityListImpl[size];
        }
    };


}
