/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.actigraphy;

import com.ua.zenvenix.internal.AbstractEntityList;

public class ActigraphyListImpl extends AbstractEntityList<Actigraphy> {

    @Override
    protected String getListKey() {
        return "actigraphies";
    }
}
