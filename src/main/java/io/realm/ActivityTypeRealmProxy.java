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
 * Reads and writes ActivityType fields straight through the row of table class_ActivityType.
 * validateTable must have run before any accessor, since the column indices are static.
 */
public class ActivityTypeRealmProxy extends com.solroro.wego.model.ActivityType {

    private static long INDEX_NAME;
    private static long INDEX_METABOLICEQUIVALENT;

    @Override
    public String getName() {
        realm.checkIfValid();
        return row.getString(INDEX_NAME);
    }

    @Override
    public void setName(String value) {
        realm.checkIfValid();
        row.setString(INDEX_NAME, value);
    }

    @Override
    public float getMetabolicEquivalent() {
        realm.checkIfValid();
        return row.getFloat(INDEX_METABOLICEQUIVALENT);
    }

    @Override
    public void setMetabolicEquivalent(float value) {
        realm.checkIfValid();
        row.setFloat(INDEX_METABOLICEQUIVALENT, value);
    }

    /**
     * Creates the table and its columns only when the table is absent; validateTable checks an
     * existing one.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_ActivityType")) {
            Table table = transaction.getTable("class_ActivityType");
            table.addColumn(ColumnType.STRING, "name");
            table.addColumn(ColumnType.FLOAT, "metabolicEquivalent");
            table.setPrimaryKey("");
            return table;
        }
        return transaction.getTable("class_ActivityType");
    }

    /**
     * Checks that the table has exactly the 2 columns of the class and sets the column indices
     * that every accessor uses.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_ActivityType")) {
            throw new RealmMigrationNeededException("The ActivityType class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_ActivityType");
        if (table.getColumnCount() != 2) {
            throw new IllegalStateException("Column count does not match");
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        for (long i = 0; i < 2; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }
        if (columnTypes.get("name") != ColumnType.STRING) {
            throw new IllegalStateException("Missing column 'name' of type 'String'");
        }
        if (columnTypes.get("metabolicEquivalent") != ColumnType.FLOAT) {
            throw new IllegalStateException("Missing column 'metabolicEquivalent' of type 'float'");
        }
        INDEX_NAME = table.getColumnIndex("name");
        INDEX_METABOLICEQUIVALENT = table.getColumnIndex("metabolicEquivalent");
    }

    /**
     * Always creates a new row. Keys that are absent or null leave the field at its
     * default.
     */
    public static com.solroro.wego.model.ActivityType createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        com.solroro.wego.model.ActivityType obj = realm.createObject(com.solroro.wego.model.ActivityType.class);
        if (!json.isNull("name")) {
            obj.setName(json.getString("name"));
        }
        if (!json.isNull("metabolicEquivalent")) {
            obj.setMetabolicEquivalent((float) json.getDouble("metabolicEquivalent"));
        }
        return obj;
    }

    /**
     * Reads one JSON object; unknown keys and nulls are skipped.
     */
    public static com.solroro.wego.model.ActivityType createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        com.solroro.wego.model.ActivityType obj = realm.createObject(com.solroro.wego.model.ActivityType.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("name") && reader.peek() != JsonToken.NULL) {
                obj.setName(reader.nextString());
            } else if (name.equals("metabolicEquivalent") && reader.peek() != JsonToken.NULL) {
                obj.setMetabolicEquivalent((float) reader.nextDouble());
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
    public static com.solroro.wego.model.ActivityType copyOrUpdate(Realm realm, com.solroro.wego.model.ActivityType object, boolean update, Map<RealmObject,RealmObject> cache) {
        if (object.realm != null && object.realm.getId() == realm.getId()) {
            return object;
        }
        return copy(realm, object, update, cache);
    }

    public static com.solroro.wego.model.ActivityType copy(Realm realm, com.solroro.wego.model.ActivityType newObject, boolean update, Map<RealmObject,RealmObject> cache) {
        com.solroro.wego.model.ActivityType realmObject = realm.createObject(com.solroro.wego.model.ActivityType.class);
        cache.put(newObject, realmObject);
        realmObject.setName(newObject.getName() != null ? newObject.getName() : "");
        realmObject.setMetabolicEquivalent(newObject.getMetabolicEquivalent());
        return realmObject;
    }

}
