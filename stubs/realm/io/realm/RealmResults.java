/*
 * Stand-in for the Realm library: the rows a query found, in the query's order, as a read-only list
 * of managed objects.
 */
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final Realm mRealm;
    private final Class<E> mClass;
    private final List<Long> mRows;

    RealmResults(Realm realm, Class<E> clazz, List<Long> rows) {
        mRealm = realm;
        mClass = clazz;
        mRows = rows;
    }

    @Override
    public E get(int location) {
        mRealm.checkIfValid();
        return mRealm.get(mClass, mRows.get(location));
    }

    @Override
    public int size() {
        return mRows.size();
    }

    public E last() {
        return get(size() - 1);
    }
}
