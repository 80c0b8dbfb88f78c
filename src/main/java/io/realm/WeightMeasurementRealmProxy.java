package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes WeightMeasurement fields straight through the row of table class_WeightMeasurement.
 * validateTable must have run before any accessor, since the column indices are static.
 */
public class WeightMeasurementRealmProxy extends com.solroro.wego.model.WeightMeasurement {

    private static long INDEX_WEIGHTKG;

    @Override
    public float getWeightKg() {
        realm.checkIfValid();
        return row.getFloat(INDEX_WEIGHTKG);
    }

    @Override
    public void setWeightKg(float value) {
        realm.checkIfValid();
        row.setFloat(INDEX_WEIGHTKG, value);
    }

    /**
     * Creates the table and its columns only when the table is absent; validateTable checks an
     * existing one.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_WeightMeasurement")) {
            Table table = transaction.getTable("class_WeightMeasurement");
            table.addColumn(ColumnType.FLOAT, "weightKg");
            table.setPrimaryKey("");
            return table;
        }
        return transaction.getTable("class_WeightMeasurement");
    }

    /**
     * Checks that the table has exactly the 1 columns of the class and sets the column indices
     * that every accessor uses.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_WeightMeasurement")) {
            throw new RealmMigrationNeededException("The WeightMeasurement class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_WeightMeasurement");
        if (table.getColumnCount() != 1) {
            throw new IllegalStateException("Column count does not match");
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        for (long i = 0; i < 1; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }
        if (columnTypes.get("weightKg") != ColumnType.FLOAT) {
            throw new IllegalStateException("Missing column 'weightKg' of type 'float'");
        }
        INDEX_WEIGHTKG = table.getColumnIndex("weightKg");
    }

    /**
     * Always creates a new row. Keys that are absent or null leave the field at its
     * default.
     */
    public static com.solroro.wego.model.WeightMeasurement createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        com.solroro.wego.model.WeightMeasurement obj = realm.createObject(com.solroro.wego.model.WeightMeasurement.class);
        if (!json.isNull("weightKg")) {
            obj.setWeightKg((float) json.getDouble("weightKg"));
        }
        return obj;
    }

    /**
     * Reads one JSON object; unknown keys and nulls are skipped.
     */
    public static com.solroro.wego.model.WeightMeasurement createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        com.solroro.wego.model.WeightMeasurement obj = realm.createObject(com.solroro.wego.model.WeightMeasurement.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("weightKg") && reader.peek() != JsonToken.NULL) {
                obj.setWeightKg((float) reader.nextDouble());
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

}
