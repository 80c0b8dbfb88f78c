/*
 * Stand-in for the Realm library: one table of a Realm file, in memory. Each row is an array of
 * cells, one per column. A removed row leaves an empty slot, so the row indices kept by links and
 * by objects keep pointing at the same rows; links to a removed row are dropped, as the library
 * does. Writes need the file's write transaction.
 */
package io.realm.internal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.LongPredicate;

public class Table {

    private final ImplicitTransaction mFile;
    private final String mName;
    private final List<String> mColumnNames = new ArrayList<>();
    private final List<ColumnType> mColumnTypes = new ArrayList<>();
    private final List<Table> mLinkTargets = new ArrayList<>();
    private final List<Object[]> mRows = new ArrayList<>();

    Table(ImplicitTransaction file, String name) {
        mFile = file;
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public long addColumn(ColumnType type, String name) {
        return addColumnLink(type, name, null);
    }

    public long addColumnLink(ColumnType type, String name, Table target) {
        synchronized (mFile) {
            mColumnNames.add(name);
            mColumnTypes.add(type);
            mLinkTargets.add(target);
            return mColumnNames.size() - 1;
        }
    }

    /**
     * The stand-in keeps no primary keys; "" means none.
     */
    public void setPrimaryKey(String columnName) {
        if (columnName.length() != 0) {
            throw new UnsupportedOperationException("Primary keys are not supported");
        }
    }

    public long getColumnCount() {
        synchronized (mFile) {
            return mColumnNames.size();
        }
    }

    public String getColumnName(long columnIndex) {
        synchronized (mFile) {
            return mColumnNames.get((int) columnIndex);
        }
    }

    public ColumnType getColumnType(long columnIndex) {
        synchronized (mFile) {
            return mColumnTypes.get((int) columnIndex);
        }
    }

    /**
     * Returns -1 when no column has that name.
     */
    public long getColumnIndex(String columnName) {
        synchronized (mFile) {
            return mColumnNames.indexOf(columnName);
        }
    }

    public Table getLinkTarget(long columnIndex) {
        synchronized (mFile) {
            return mLinkTargets.get((int) columnIndex);
        }
    }

    public long addEmptyRow() {
        synchronized (mFile) {
            mFile.checkInWrite();
            Object[] cells = new Object[mColumnTypes.size()];
            for (int i = 0; i < cells.length; i++) {
                switch (mColumnTypes.get(i)) {
                    case BOOLEAN: cells[i] = false; break;
                    case INTEGER: cells[i] = 0L; break;
                    case FLOAT: cells[i] = 0f; break;
                    case LINK_LIST: cells[i] = new ArrayList<Long>(); break;
                    default: break;
                }
            }
            mRows.add(cells);
            return mRows.size() - 1;
        }
    }

    public Row getRow(long rowIndex) {
        return new Row(this, rowIndex);
    }

    /**
     * The number of row slots, removed rows included; see isRowAttached.
     */
    public long size() {
        synchronized (mFile) {
            return mRows.size();
        }
    }

    public boolean isRowAttached(long rowIndex) {
        synchronized (mFile) {
            return rowIndex >= 0 && rowIndex < mRows.size() && mRows.get((int) rowIndex) != null;
        }
    }

    /**
     * A cell's value: Boolean, Long, Float, String, Date, Long (link, null when empty) or the
     * List<Long> of a link list.
     */
    public Object getValue(long columnIndex, long rowIndex) {
        synchronized (mFile) {
            Object value = cells(rowIndex)[(int) columnIndex];
            return value instanceof Date ? new Date(((Date) value).getTime()) : value;
        }
    }

    void setValue(long columnIndex, long rowIndex, Object value) {
        synchronized (mFile) {
            mFile.checkInWrite();
            cells(rowIndex)[(int) columnIndex] = value instanceof Date ? new Date(((Date) value).getTime()) : value;
        }
    }

    public void remove(long rowIndex) {
        synchronized (mFile) {
            mFile.checkInWrite();
            cells(rowIndex);
            mRows.set((int) rowIndex, null);
            dropLinks(index -> index == rowIndex);
        }
    }

    public void clear() {
        synchronized (mFile) {
            mFile.checkInWrite();
            Collections.fill(mRows, null);
            dropLinks(index -> true);
        }
    }

    /**
     * Empties the links, in every table of the file, that point at the removed rows of this one.
     */
    private void dropLinks(LongPredicate removed) {
        for (Table table : mFile.getTables()) {
            for (int column = 0; column < table.mLinkTargets.size(); column++) {
                if (table.mLinkTargets.get(column) != this) {
                    continue;
                }
                for (Object[] cells : table.mRows) {
                    if (cells == null) {
                        continue;
                    }
                    if (cells[column] instanceof List) {
                        ((List<?>) cells[column]).removeIf(link -> removed.test((Long) link));
                    } else if (cells[column] != null && removed.test((Long) cells[column])) {
                        cells[column] = null;
                    }
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    List<Long> getLinks(long columnIndex, long rowIndex) {
        return (List<Long>) cells(rowIndex)[(int) columnIndex];
    }

    public Object getLock() {
        return mFile;
    }

    void checkInWrite() {
        mFile.checkInWrite();
    }

    private Object[] cells(long rowIndex) {
        Object[] cells = mRows.get((int) rowIndex);
        if (cells == null) {
            throw new IllegalStateException("The row has been removed from the Realm");
        }
        return cells;
    }
}
