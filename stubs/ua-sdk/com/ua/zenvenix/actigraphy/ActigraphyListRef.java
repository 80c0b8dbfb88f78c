/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.actigraphy;

import com.ua.zenvenix.internal.BaseReferenceBuilder;
import com.ua.zenvenix.internal.HrefEntityListRef;
import com.ua.zenvenix.net.json.DateAdapter;

import java.util.Date;

/**
 * The actigraphy of the signed-in user between two instants.
 */
public class ActigraphyListRef extends HrefEntityListRef<Actigraphy> {

    private ActigraphyListRef(String href) {
        super(href);
    }

    public static Builder getBuilder() {
        return new Builder();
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
