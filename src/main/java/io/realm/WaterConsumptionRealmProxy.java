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
 * Reads and writes WaterConsumption fields straight through the row of table class_WaterConsumption.
 * validateTable must have run before any accessor, since the column indices are static.
 */
public class WaterConsumptionRealmProxy extends com.solroro.wego.model.WaterConsumption {

    private static long INDEX_DATE;
    private static long INDEX_OUNCES;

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
    public int getOunces() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_OUNCES);
    }

    @Override
    public void setOunces(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_OUNCES, value);
    }

    /**
     * Creates the table and its columns only when the table is absent; validateTable checks an
     * existing one.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_WaterConsumption")) {
            Table table = transaction.getTable("class_WaterConsumption");
            table.addColumn(ColumnType.DATE, "date");
            table.addColumn(ColumnType.INTEGER, "ounces");
            table.setPrimaryKey("");
            return table;
        }
        return transaction.getTable("class_WaterConsumption");
    }

    /**
     * Checks that the table has exactly the 2 columns of the class and sets the column indices
     * that every accessor uses.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_WaterConsumption")) {
            throw new RealmMigrationNeededException("The WaterConsumption class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_WaterConsumption");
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
        if (columnTypes.get("ounces") != ColumnType.INTEGER) {
            throw new IllegalStateException("Missing column 'ounces' of type 'int'");
        }
        INDEX_DATE = table.getColumnIndex("date");
        INDEX_OUNCES = table.getColumnIndex("ounces");
    }

    /**
     * Always creates a new row. Keys that are absent or null leave the field at its
     * default, except dates, which fall back to the epoch.
     */
    public static com.solroro.wego.model.WaterConsumption createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        com.solroro.wego.model.WaterConsumption obj = realm.createObject(com.solroro.wego.model.WaterConsumption.class);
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
        if (!json.isNull("ounces")) {
            obj.setOunces(json.getInt("ounces"));
        }
        return obj;
    }

    /**
     * Reads one JSON object; unknown keys and nulls are skipped.
     */
    public static com.solroro.wego.model.WaterConsumption createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        com.solroro.wego.model.WaterConsumption obj = realm.createObject(com.solroro.wego.model.WaterConsumption.class);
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
            } else if (name.equals("ounces") && reader.peek() != JsonToken.NULL) {
                obj.setOunces(reader.nextInt());
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

}
