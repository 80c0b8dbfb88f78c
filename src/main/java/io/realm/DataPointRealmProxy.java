package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.Table;
import io.realm.internal.android.JsonUtils;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes DataPoint fields straight through the row of table class_DataPoint.
 * validateTable must have run before any accessor, since the column indices are static.
 */
public class DataPointRealmProxy extends com.solroro.wego.model.DataPoint {

    private static long INDEX_DATE;
    private static long INDEX_VALUE;

    @Override
    public Date getDate() {
        realm.checkIfValid();
        return row.getDate(INDEX_DATE);
    }

    @Override
    public void setDate(Date value) {
        realm.checkIfValid();
        row.setDate(INDEX_DATE, value);
    }

    @Override
    public int getValue() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_VALUE);
    }

    @Override
    public void setValue(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_VALUE, value);
    }

    /**
     * Creates the table and its columns only when the table is absent; validateTable checks an
     * existing one.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_DataPoint")) {
            Table table = transaction.getTable("class_DataPoint");
            table.addColumn(ColumnType.DATE, "date");
            table.addColumn(ColumnType.INTEGER, "value");
            table.setPrimaryKey("");
            return table;
        }
        return transaction.getTable("class_DataPoint");
    }

    /**
     * Checks that the table has exactly the 2 columns of the class and sets the column indices
     * that every accessor uses.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_DataPoint")) {
            throw new RealmMigrationNeededException("The DataPoint class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_DataPoint");
        if (table.getColumnCount() != 2) {
            throw new IllegalStateException("Column count does not match");
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        for (long i = 0; i < 2; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }
        if (columnTypes.get("date") != ColumnType.DATE) {
            throw new IllegalStateException("Missing column 'date' of type 'Date'");
        }
        if (columnTypes.get("value") != ColumnType.INTEGER) {
            throw new IllegalStateException("Missing column 'value' of type 'int'");
        }
        INDEX_DATE = table.getColumnIndex("date");
        INDEX_VALUE = table.getColumnIndex("value");
    }

    /**
     * Always creates a new row. Keys that are absent or null leave the field at its
     * default, except dates, which fall back to the epoch.
     */
    public static com.solroro.wego.model.DataPoint createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        com.solroro.wego.model.DataPoint obj = realm.createObject(com.solroro.wego.model.DataPoint.class);
        if (!json.isNull("date")) {
            Object timestamp = json.get("date");
            if (timestamp instanceof String) {
                obj.setDate(JsonUtils.stringToDate((String) timestamp));
            } else {
                obj.setDate(new Date(json.getLong("date")));
            }
        } else {
            obj.setDate(new Date(0L));
        }
        if (!json.isNull("value")) {
            obj.setValue(json.getInt("value"));
        }
        return obj;
    }

    /**
     * Reads one JSON object; unknown keys and nulls are skipped.
     */
    public static com.solroro.wego.model.DataPoint createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        com.solroro.wego.model.DataPoint obj = realm.createObject(com.solroro.wego.model.DataPoint.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("date") && reader.peek() != JsonToken.NULL) {
                // A number is taken as epoch milliseconds and anything else as a date string.
                if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        obj.setDate(new Date(timestamp));
                    }
                } else {
                    obj.setDate(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("value") && reader.peek() != JsonToken.NULL) {
                obj.setValue(reader.nextInt());
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    /**
     * An object already managed by the same realm is returned unchanged; any other is copied into
     * this realm.
     */
    public static com.solroro.wego.model.DataPoint copyOrUpdate(Realm realm, com.solroro.wego.model.DataPoint object, boolean update, Map<RealmObject,RealmObject> cache) {
        if (object.realm != null && object.realm.getId() == realm.getId()) {
            return object;
        }
        return copy(realm, object, update, cache);
    }

    public static com.solroro.wego.model.DataPoint copy(Realm realm, com.solroro.wego.model.DataPoint newObject, boolean update, Map<RealmObject,RealmObject> cache) {
        com.solroro.wego.model.DataPoint realmObject = realm.createObject(com.solroro.wego.model.DataPoint.class);
        cache.put(newObject, realmObject);
        realmObject.setDate(newObject.getDate() != null ? newObject.getDate() : new Date(0L));
        realmObject.setValue(newObject.getValue());
        return realmObject;
    }

}
