/*
 * Stand-in for the Realm library: the in-memory content of one Realm file, shared by every Realm
 * instance opened on that file while the process runs. It holds the tables by name and the file's
 * write lock. Each read or write of its tables synchronizes on this object, so instances on
 * different threads can use it at once; a write transaction holds the write lock from begin to
 * commit, so only one thread writes at a time.
 */
package io.realm.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class ImplicitTransaction {

    private final Map<String, Table> mTables = new HashMap<>();
    private final ReentrantLock mWriteLock = new ReentrantLock();

    public synchronized boolean hasTable(String name) {
        return mTables.containsKey(name);
    }

    /**
     * Returns the table of that name, creating an empty one (without columns) when there is none.
     */
    public synchronized Table getTable(String name) {
        Table table = mTables.get(name);
        if (table == null) {
            table = new Table(this, name);
            mTables.put(name, table);
        }
        return table;
    }

    /**
     * Starts a write transaction on the calling thread, waiting while another thread writes.
     */
    public void promoteToWrite() {
        if (mWriteLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Nested transactions are not allowed. Use commitTransaction() after each beginTransaction().");
        }
        mWriteLock.lock();
    }

    public void commitAndContinueAsRead() {
        checkInWrite();
        mWriteLock.unlock();
    }

    void checkInWrite() {
        if (!mWriteLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    synchronized List<Table> getTables() {
        return new ArrayList<>(mTables.values());
    }
}
