/*
 * Stand-in for the Realm library: the general Realm error, thrown where a model class has no
 * generated proxy.
 */
package io.realm.exceptions;

public class RealmException extends RuntimeException {

    public RealmException(String detailMessage) {
        super(detailMessage);
    }
}
