/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.internal;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds an href from a template: each {name} placeholder takes the param of that name, and the
 * params left over become the query string.
 */
public class BaseReferenceBuilder {

    private final String mHrefTemplate;
    private final Map<String, String> mParams = new LinkedHashMap<>();

    public BaseReferenceBuilder(String hrefTemplate) {
        mHrefTemplate = hrefTemplate;
    }

    protected void setParam(String name, String value) {
        mParams.put(name, value);
    }

    protected void removeParam(String name) {
        mParams.remove(name);
    }

    public String getHref() {
        String href = mHrefTemplate;
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : mParams.entrySet()) {
            String placeholder = "{" + param.getKey() + "}";
            String value = encode(param.getValue());
            if (href.contains(placeholder)) {
                href = href.replace(placeholder, value);
            } else {
                query.append(query.length() == 0 ? '?' : '&').append(encode(param.getKey())).append('=').append(value);
            }
        }
        return href + query;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
