/*
 * Stand-in for the Realm library: the kinds of column a table holds.
 */
package io.realm.internal;

public enum ColumnType {
    BOOLEAN, INTEGER, FLOAT, STRING, DATE, LINK, LINK_LIST
}
