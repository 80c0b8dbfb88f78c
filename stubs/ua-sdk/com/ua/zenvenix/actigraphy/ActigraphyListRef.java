/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.actigraphy;

import android.os.Parcel;

import com.ua.zenvenix.EntityListRef;
import com.ua.zenvenix.internal.BaseReferenceBuilder;
import com.ua.zenvenix.net.json.DateAdapter;

import java.util.Date;

/**
 * The actigraphy of the signed-in user between two instants.
 */
public class ActigraphyListRef implements EntityListRef<Actigraphy> {

    private final String mHref;

    private ActigraphyListRef(String href) {
        mHref = href;
    }

    public static Builder getBuilder() {
        return new Builder();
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

    public static class Builder extends BaseReferenceBuilder {

        private Builder() {
            super("/v7.0/actigraphy/");
        }

        public Builder setStartDate(Date startDate) {
            setParam("start_date", DateAdapter.newFormat().format(startDate));
            return this;
        }

        public Builder setEndDate(Date endDate) {
            setParam("end_date", DateAdapter.newFormat().format(endDate));
            return this;
        }

        public ActigraphyListRef build() {
            return new ActigraphyListRef(getHref());
        }
    }
}
