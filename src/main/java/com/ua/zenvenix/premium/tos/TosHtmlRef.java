package com.ua.zenvenix.premium.tos;

import com.ua.zenvenix.internal.LinkEntityRef;

/**
 * A reference to the content of a Terms of Service, as HTML, by its href.
 */
public class TosHtmlRef extends LinkEntityRef<Tos> {

    public TosHtmlRef(String href) {
        super(href);
    }
}
