/*
 * Stand-in for the Realm library: a list of model objects. Made with new RealmList() it is a plain
 * list; a managed object's list field gives one that stands on the row's link list, so changing it
 * changes the stored links and needs a write transaction.
 */
package io.realm;

import io.realm.internal.LinkView;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmList<E extends RealmObject> extends AbstractList<E> {

    private final List<E> mUnmanagedList;
    private final Class<E> mClass;
    private final LinkView mLinkView;
    private final Realm mRealm;

    public RealmList() {
        mUnmanagedList = new ArrayList<>();
        mClass = null;
        mLinkView = null;
        mRealm = null;
    }

    RealmList(Class<E> clazz, LinkView linkView, Realm realm) {
        mUnmanagedList = null;
        mClass = clazz;
        mLinkView = linkView;
        mRealm = realm;
    }

    @Override
    public E get(int location) {
        if (mLinkView == null) {
            return mUnmanagedList.get(location);
        }
        mRealm.checkIfValid();
        return mRealm.get(mClass, mLinkView.getTargetRowIndex(location));
    }

    @Override
    public int size() {
        return mLinkView == null ? mUnmanagedList.size() : (int) mLinkView.size();
    }

    /**
     * A managed list takes only objects that are rows of this realm.
     */
    @Override
    public void add(int location, E object) {
        if (mLinkView == null) {
            mUnmanagedList.add(location, object);
        } else {
            mRealm.checkIfValid();
            mLinkView.insert(location, object.row.getIndex());
        }
    }

    @Override
    public E set(int location, E object) {
        if (mLinkView == null) {
            return mUnmanagedList.set(location, object);
        }
        E previous = get(location);
        mLinkView.set(location, object.row.getIndex());
        return previous;
    }

    @Override
    public E remove(int location) {
        if (mLinkView == null) {
            return mUnmanagedList.remove(location);
        }
        E previous = get(location);
        mLinkView.remove(location);
        return previous;
    }
}
