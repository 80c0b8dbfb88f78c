/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.workout;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TimeSeries<T> implements Iterable<T> {

    @SerializedName("values")
    List<T> values = new ArrayList<>();

    @Override
    public Iterator<T> iterator() {
        return values.iterator();
    }
}
