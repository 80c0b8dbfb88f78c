/*
 * Stand-in for the Realm library: the link list held in one cell of a row, as the indices of rows
 * of the column's target table, in list order.
 */
package io.realm.internal;

/**
 * Keeps only table, column and row, and looks the cell's list up afresh on each call, under the
 * file's lock; changes need the write transaction.
 */
public class LinkView {

    private final Table mTable;
    private final long mColumnIndex;
    private final long mRowIndex;

    LinkView(Table table, long columnIndex, long rowIndex) {
        mTable = table;
        mColumnIndex = columnIndex;
        mRowIndex = rowIndex;
    }

    public long size() {
        synchronized (mTable.getLock()) {
            return mTable.getLinks(mColumnIndex, mRowIndex).size();
        }
    }

    public long getTargetRowIndex(long position) {
        synchronized (mTable.getLock()) {
            return mTable.getLinks(mColumnIndex, mRowIndex).get((int) position);
        }
    }

    public void add(long rowIndex) {
        insert(size(), rowIndex);
    }

    public void insert(long position, long rowIndex) {
        synchronized (mTable.getLock()) {
            mTable.checkInWrite();
            mTable.getLinks(mColumnIndex, mRowIndex).add((int) position, rowIndex);
        }
    }

    public void set(long position, long rowIndex) {
        synchronized (mTable.getLock()) {
            mTable.checkInWrite();
            mTable.getLinks(mColumnIndex, mRowIndex).set((int) position, rowIndex);
        }
    }

    public void clear() {
        synchronized (mTable.getLock()) {
            mTable.checkInWrite();
            mTable.getLinks(mColumnIndex, mRowIndex).clear();
        }
    }

    public void remove(long position) {
        synchronized (mTable.getLock()) {
            mTable.checkInWrite();
            mTable.getLinks(mColumnIndex, mRowIndex).remove((int) position);
        }
    }
}
