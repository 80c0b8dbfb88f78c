/*
 * Plain copy of a Realm DataPoint's date and value, read once in the constructor.
 */
package com.solroro.wego.model.threadsafe;

import com.solroro.wego.model.DataPoint;

import java.util.Date;

public class TSDataPoint {

    public Date date;
    public int value;

    public TSDataPoint(DataPoint dataPoint) {
        date = dataPoint.getDate();
        value = dataPoint.getValue();
    }
}
