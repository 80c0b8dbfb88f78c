/*
 * Stand-in for the Realm library: one row of a table, seen through its table and index. The getters
 * and setters read and write the cells that the table holds.
 */
package io.realm.internal;

import java.util.Date;

/**
 * Keeps only table and index; the cell getters and setters go to that table's cell, so on a
 * removed row they throw IllegalStateException, and setters need the write transaction.
 */
public class Row {

    private final Table mTable;
    private final long mIndex;

    Row(Table table, long index) {
        mTable = table;
        mIndex = index;
    }

    public long getIndex() {
        return mIndex;
    }

    public Table getTable() {
        return mTable;
    }

    public boolean isAttached() {
        return mTable.isRowAttached(mIndex);
    }

    public long getLong(long columnIndex) {
        return (Long) mTable.getValue(columnIndex, mIndex);
    }

    public void setLong(long columnIndex, long value) {
        mTable.setValue(columnIndex, mIndex, value);
    }

    public boolean getBoolean(long columnIndex) {
        return (Boolean) mTable.getValue(columnIndex, mIndex);
    }

    public void setBoolean(long columnIndex, boolean value) {
        mTable.setValue(columnIndex, mIndex, value);
    }

    public float getFloat(long columnIndex) {
        return (Float) mTable.getValue(columnIndex, mIndex);
    }

    public void setFloat(long columnIndex, float value) {
        mTable.setValue(columnIndex, mIndex, value);
    }

    public String getString(long columnIndex) {
        return (String) mTable.getValue(columnIndex, mIndex);
    }

    public void setString(long columnIndex, String value) {
        mTable.setValue(columnIndex, mIndex, value);
    }

    public Date getDate(long columnIndex) {
        return (Date) mTable.getValue(columnIndex, mIndex);
    }

    public void setDate(long columnIndex, Date value) {
        mTable.setValue(columnIndex, mIndex, value);
    }

    public LinkView getLinkList(long columnIndex) {
        return new LinkView(mTable, columnIndex, mIndex);
    }

    public boolean isNullLink(long columnIndex) {
        return mTable.getValue(columnIndex, mIndex) == null;
    }

    public long getLink(long columnIndex) {
        return (Long) mTable.getValue(columnIndex, mIndex);
    }

    public void setLink(long columnIndex, long value) {
        mTable.setValue(columnIndex, mIndex, value);
    }

    public void nullifyLink(long columnIndex) {
        mTable.setValue(columnIndex, mIndex, null);
    }
}
