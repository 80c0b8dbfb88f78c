/*
 * Stand-in for the Realm library: thrown by a proxy's validateTable when the stored table does not
 * match its model class.
 */
package io.realm.exceptions;

public class RealmMigrationNeededException extends RuntimeException {

    public RealmMigrationNeededException(String detailMessage) {
        super(detailMessage);
    }
}
