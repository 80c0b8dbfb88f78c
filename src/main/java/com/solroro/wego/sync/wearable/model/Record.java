/*
 * Wraps one raw byte array, keeping the reference it was given.
 */
package com.solroro.wego.sync.wearable.model;

public class Record {

    public byte[] data;

    public Record(byte[] data) {
        this.data = data;
    }
}
