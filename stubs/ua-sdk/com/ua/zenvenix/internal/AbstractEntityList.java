/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ua.zenvenix.EntityList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A collection as the web service sends it: {"_embedded": {"<list key>": [...]}}.
 */
public abstract class AbstractEntityList<T> implements EntityList<T>, Parcelable {

    @SerializedName("_embedded")
    private Map<String, List<T>> embedded;

    protected AbstractEntityList() {
    }

    protected AbstractEntityList(Parcel in) {
        List<T> list = new ArrayList<>();
        in.readList(list, getClass().getClassLoader());
        embedded = new HashMap<>();
        embedded.put(getListKey(), list);
    }

    /**
     * The name of the JSON array that holds the entities.
     */
    protected abstract String getListKey();

    private List<T> getList() {
        List<T> list = embedded == null ? null : embedded.get(getListKey());
        return list == null ? Collections.<T>emptyList() : list;
    }

    @Override
    public int getSize() {
        return getList().size();
    }

    @Override
    public T get(int index) {
        return getList().get(index);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(getList());
    }
}
