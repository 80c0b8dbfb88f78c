/*
 * Holds two raw byte arrays and a list of Record objects, keeping the exact references the
 * constructor is given.
 */
package com.solroro.wego.sync.wearable.model;

import java.util.List;

public class DetailedRecord {

    public byte[] data1;
    public byte[] data2;
    public List<Record> dataList;

    public DetailedRecord(byte[] data1, byte[] data2, List<Record> dataList) {
        this.data1 = data1;
        this.data2 = data2;
        this.dataList = dataList;
    }
}
