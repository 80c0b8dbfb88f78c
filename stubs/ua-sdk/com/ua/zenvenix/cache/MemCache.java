/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A small in-memory cache shared by the managers of one provider, keyed by href or name; the
 * least recently used entry goes first.
 */
public class MemCache {

    private static final int MAX_ENTRIES = 64;

    private final Map<String, Object> mEntries = new LinkedHashMap<String, Object>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Object> eldest) {
            return size() > MAX_ENTRIES;
        }
    };

    public synchronized Object get(String key) {
        return mEntries.get(key);
    }

    public synchronized void put(String key, Object value) {
        mEntries.put(key, value);
    }
}
