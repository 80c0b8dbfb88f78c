/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the entities read from the web service: keeps their links by relation name.
 */
public class ApiTransferObject implements Parcelable {

    @SerializedName("_links")
    private Map<String, List<Link>> links;

    public ApiTransferObject() {
    }

    protected ApiTransferObject(Parcel in) {
        int relations = in.readInt();
        if (relations >= 0) {
            links = new HashMap<>();
            for (int i = 0; i < relations; i++) {
                String rel = in.readString();
                List<Link> list = new ArrayList<>();
                int size = in.readInt();
                for (int j = 0; j < size; j++) {
                    list.add(new Link(in.readString(), in.readString()));
                }
                links.put(rel, list);
            }
        }
    }

    /**
     * The first link of the relation, or null.
     */
    public Link getLink(String rel) {
        List<Link> list = links == null ? null : links.get(rel);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(links == null ? -1 : links.size());
        if (links != null) {
            for (Map.Entry<String, List<Link>> entry : links.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeInt(entry.getValue().size());
                for (Link link : entry.getValue()) {
                    dest.writeString(link.getHref());
                    dest.writeString(link.getId());
                }
            }
        }
    }
}
