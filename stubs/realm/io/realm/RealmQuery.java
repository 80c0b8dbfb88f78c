/*
 * Stand-in for the Realm library: a query on one class's table. Each condition narrows the query in
 * place; a field name may be a path through link columns, such as "activityType.name", and a path
 * through an empty link matches nothing. The find methods read the rows that match at that moment.
 */
package io.realm;

import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {

    /** The value of a path that runs through an empty link. */
    private static final Object NO_VALUE = new Object();

    private final Realm mRealm;
    private final Class<E> mClass;
    private final Table mTable;
    private final List<Predicate<Long>> mConditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz, Table table) {
        mRealm = realm;
        mClass = clazz;
        mTable = table;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return addCondition(fieldName, fieldValue -> Objects.equals(fieldValue, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Date value) {
        return addCondition(fieldName, fieldValue -> Objects.equals(fieldValue, value));
    }

    /**
     * Both ends are included.
     */
    public RealmQuery<E> between(String fieldName, Date from, Date to) {
        return addCondition(fieldName, fieldValue -> fieldValue instanceof Date
                && !((Date) fieldValue).before(from) && !((Date) fieldValue).after(to));
    }

    public E findFirst() {
        List<Long> rows = findRows();
        return rows.isEmpty() ? null : mRealm.get(mClass, rows.get(0));
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(mRealm, mClass, findRows());
    }

    /**
     * Sorted ascending by the field, empty values first; rows with equal values keep table order.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmResults<E> findAllSorted(String fieldName) {
        List<Long> rows = findRows();
        synchronized (mTable.getLock()) {
            Collections.sort(rows, (lhs, rhs) -> {
                Object left = getValue(lhs, fieldName);
                Object right = getValue(rhs, fieldName);
                if (left == null || right == null) {
                    return left == null ? (right == null ? 0 : -1) : 1;
                }
                return ((Comparable) left).compareTo(right);
            });
        }
        return new RealmResults<>(mRealm, mClass, rows);
    }

    private RealmQuery<E> addCondition(String fieldName, Predicate<Object> test) {
        mRealm.checkIfValid();
        mConditions.add(rowIndex -> {
            Object value = getValue(rowIndex, fieldName);
            return value != NO_VALUE && test.test(value);
        });
        return this;
    }

    private List<Long> findRows() {
        mRealm.checkIfValid();
        List<Long> rows = new ArrayList<>();
        synchronized (mTable.getLock()) {
            for (long i = 0; i < mTable.size(); i++) {
                if (mTable.isRowAttached(i) && matches(i)) {
                    rows.add(i);
                }
            }
        }
        return rows;
    }

    private boolean matches(long rowIndex) {
        for (Predicate<Long> condition : mConditions) {
            if (!condition.test(rowIndex)) {
                return false;
            }
        }
        return true;
    }

    private Object getValue(long rowIndex, String fieldPath) {
        Table table = mTable;
        long index = rowIndex;
        String[] names = fieldPath.split("\\.");
        for (int i = 0; i < names.length - 1; i++) {
            long column = getColumnIndex(table, names[i]);
            Object link = table.getValue(column, index);
            if (link == null) {
                return NO_VALUE;
            }
            index = (Long) link;
            table = table.getLinkTarget(column);
        }
        return table.getValue(getColumnIndex(table, names[names.length - 1]), index);
    }

    private static long getColumnIndex(Table table, String name) {
        long column = table.getColumnIndex(name);
        if (column == -1) {
            throw new IllegalArgumentException("Field '" + name + "' does not exist in " + table.getName());
        }
        return column;
    }
}
