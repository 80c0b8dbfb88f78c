/*
 * Stand-in for the Realm library: reads the dates found in JSON input, either "/Date(ms)/" (ms since
 * the epoch, optionally followed by a zone offset, which the ms already account for) or ISO 8601
 * text such as "2015-03-01T08:30:00Z".
 */
package io.realm.internal.android;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JsonUtils {

    private static final Pattern JSON_DATE = Pattern.compile("/Date\\((-?\\d+)[^)]*\\)/");

    public static Date stringToDate(String date) {
        if (date == null || date.length() == 0) {
            return null;
        }
        Matcher matcher = JSON_DATE.matcher(date);
        if (matcher.matches()) {
            return new Date(Long.parseLong(matcher.group(1)));
        }
        return Date.from(java.time.OffsetDateTime.parse(date).toInstant());
    }
}
