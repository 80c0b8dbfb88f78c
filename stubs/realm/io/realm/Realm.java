/*
 * Stand-in for the Realm library: an instance opened on a Realm file. The files live in memory for
 * as long as the process runs, keyed by path; getInstance(Context) opens the default file in the
 * context's files folder. A model class's table is set up on its first use in an instance through
 * the static initTable and validateTable of its generated proxy io.realm.<Name>RealmProxy, which is
 * also the class of the objects that createObject and queries give.
 */
package io.realm;

import android.content.Context;

import io.realm.exceptions.RealmException;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.Table;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public final class Realm {

    private static final String DEFAULT_REALM_NAME = "default.realm";
    private static final String TABLE_PREFIX = "class_";
    private static final Map<String, ImplicitTransaction> FILES = new HashMap<>();

    private final String mPath;
    private final ImplicitTransaction mTransaction;
    private final Map<Class<?>, Constructor<?>> mProxyConstructors = new HashMap<>();
    private boolean mClosed;

    private Realm(String path, ImplicitTransaction transaction) {
        mPath = path;
        mTransaction = transaction;
    }

    public static Realm getInstance(Context context) {
        String path = new File(context.getFilesDir(), DEFAULT_REALM_NAME).getAbsolutePath();
        synchronized (FILES) {
            ImplicitTransaction transaction = FILES.get(path);
            if (transaction == null) {
                transaction = new ImplicitTransaction();
                FILES.put(path, transaction);
            }
            return new Realm(path, transaction);
        }
    }

    public String getPath() {
        return mPath;
    }

    int getId() {
        return mPath.hashCode();
    }

    protected void checkIfValid() {
        if (mClosed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    public void close() {
        mClosed = true;
    }

    public void beginTransaction() {
        checkIfValid();
        mTransaction.promoteToWrite();
    }

    public void commitTransaction() {
        checkIfValid();
        mTransaction.commitAndContinueAsRead();
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        checkIfValid();
        return get(clazz, getTable(clazz).addEmptyRow());
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<>(this, clazz, getTable(clazz));
    }

    /**
     * Deletes every row of the class's table. A class that has no table, such as one that is not
     * a RealmObject, has nothing to delete.
     */
    public void clear(Class<?> clazz) {
        checkIfValid();
        String tableName = TABLE_PREFIX + clazz.getSimpleName();
        if (mTransaction.hasTable(tableName)) {
            mTransaction.getTable(tableName).clear();
        }
    }

    <E extends RealmObject> E get(Class<E> clazz, long rowIndex) {
        Table table = getTable(clazz);
        try {
            E object = clazz.cast(mProxyConstructors.get(clazz).newInstance());
            object.realm = this;
            object.row = table.getRow(rowIndex);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RealmException("Could not create the proxy of " + clazz.getName());
        }
    }

    /**
     * On a class's first use in this instance, has its proxy create the table where the file lacks
     * it and check the table, which also gives the proxy its column indices.
     */
    private Table getTable(Class<? extends RealmObject> clazz) {
        if (!mProxyConstructors.containsKey(clazz)) {
            try {
                Class<?> proxyClass = Class.forName("io.realm." + clazz.getSimpleName() + "RealmProxy");
                synchronized (mTransaction) {
                    proxyClass.getMethod("initTable", ImplicitTransaction.class).invoke(null, mTransaction);
                    proxyClass.getMethod("validateTable", ImplicitTransaction.class).invoke(null, mTransaction);
                }
                Constructor<?> constructor = proxyClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                mProxyConstructors.put(clazz, constructor);
            } catch (InvocationTargetException e) {
                // A table that does not match its class fails here with the proxy's own exception.
                if (e.getCause() instanceof RuntimeException) {
                    throw (RuntimeException) e.getCause();
                }
                throw new RealmException(e.getCause().toString());
            } catch (ReflectiveOperationException e) {
                throw new RealmException("Could not find the generated proxy class for " + clazz);
            }
        }
        return mTransaction.getTable(TABLE_PREFIX + clazz.getSimpleName());
    }
}
