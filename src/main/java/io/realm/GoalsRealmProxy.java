/*
 * Maps the Goals model onto a Realm table named class_Goals with six numeric columns, two float
 * and four integer. initTable creates the table and its columns when it is absent. validateTable
 * checks an existing table's column count, names and types, then caches each column's position in
 * static fields. Every getter and setter reads or writes the backing row through those cached
 * positions, so validateTable must succeed before any accessor is used. The JSON and copy helpers
 * create a new managed object and fill it through the same setters. equals and hashCode identify
 * an object by Realm path, table name and row index, not by field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.solroro.wego.model.Goals;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GoalsRealmProxy extends Goals {

    /**
     * Name-to-position map filled by validateTable; it is null until that call runs and is
     * replaced with a new map on every call.
     */
    private static Map<String, Long> columnIndices;
    /**
     * Field order matches the column order initTable creates; the list is wrapped read-only so
     * callers of getFieldNames cannot change it.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("distanceMeters");
        fieldNames.add("weightKg");
        fieldNames.add("sleepMinutes");
        fieldNames.add("energyBurnKCalories");
        fieldNames.add("steps");
        fieldNames.add("waterConsumptionOz");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Column positions shared by all instances and set only by validateTable; until it runs they
     * stay 0, so every accessor would address the first column.
     */
    private static long INDEX_DISTANCEMETERS;
    private static long INDEX_WEIGHTKG;
    private static long INDEX_SLEEPMINUTES;
    private static long INDEX_ENERGYBURNKCALORIES;
    private static long INDEX_STEPS;
    private static long INDEX_WATERCONSUMPTIONOZ;

    @Override
    public float getDistanceMeters() {
        // Each accessor asks the owning Realm to check itself first, then goes straight to the row
        // at the cached column position.
        realm.checkIfValid();
        return row.getFloat(INDEX_DISTANCEMETERS);
    }

    @Override
    public void setDistanceMeters(float value) {
        realm.checkIfValid();
        row.setFloat(INDEX_DISTANCEMETERS, value);
    }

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

    @Override
    public int getSleepMinutes() {
        realm.checkIfValid();
        // Integer columns hold 64-bit longs and the cast keeps only the low 32 bits, so a stored
        // 2147483648 comes back as -2147483648.
        return (int) row.getLong(INDEX_SLEEPMINUTES);
    }

    @Override
    public void setSleepMinutes(int value) {
        realm.checkIfValid();
        // The int widens to long without loss, so any int written here reads back unchanged
        // through getSleepMinutes.
        row.setLong(INDEX_SLEEPMINUTES, value);
    }

    @Override
    public int getEnergyBurnKCalories() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_ENERGYBURNKCALORIES);
    }

    @Override
    public void setEnergyBurnKCalories(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_ENERGYBURNKCALORIES, value);
    }

    @Override
    public int getSteps() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_STEPS);
    }

    @Override
    public void setSteps(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_STEPS, value);
    }

    @Override
    public int getWaterConsumptionOz() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_WATERCONSUMPTIONOZ);
    }

    @Override
    public void setWaterConsumptionOz(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_WATERCONSUMPTIONOZ, value);
    }

    /**
     * An existing table is returned untouched, so its columns are never added to or reordered
     * here; only a missing table gets the six columns, in the same order as FIELD_NAMES.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_Goals")) {
            Table table = transaction.getTable("class_Goals");
            table.addColumn(ColumnType.FLOAT, "distanceMeters");
            table.addColumn(ColumnType.FLOAT, "weightKg");
            table.addColumn(ColumnType.INTEGER, "sleepMinutes");
            table.addColumn(ColumnType.INTEGER, "energyBurnKCalories");
            table.addColumn(ColumnType.INTEGER, "steps");
            table.addColumn(ColumnType.INTEGER, "waterConsumptionOz");
            table.setPrimaryKey("");
            return table;
        }
        return transaction.getTable("class_Goals");
    }

    /**
     * Must succeed before any instance's accessors run, because it alone sets the INDEX_ fields
     * and columnIndices.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_Goals")) {
            // A missing table is reported as a schema migration case rather than a plain state
            // error.
            throw new RealmMigrationNeededException("The Goals class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_Goals");
        final long expectedColumnCount = 6;
        // Exactly six columns are required, so an extra or a missing column fails here before any
        // name or type check.
        if (table.getColumnCount() != expectedColumnCount) {
            throw new IllegalStateException("Column count does not match");
        }

        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        // Collects name-to-type pairs so each expected column is checked by name, wherever it sits
        // in the table.
        for (long i = 0; i < expectedColumnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        if (!columnTypes.containsKey("distanceMeters")) {
            throw new IllegalStateException("Missing column 'distanceMeters'");
        }
        if (columnTypes.get("distanceMeters") != ColumnType.FLOAT) {
            throw new IllegalStateException("Invalid type 'float' for column 'distanceMeters'");
        }
        if (!columnTypes.containsKey("weightKg")) {
            throw new IllegalStateException("Missing column 'weightKg'");
        }
        if (columnTypes.get("weightKg") != ColumnType.FLOAT) {
            throw new IllegalStateException("Invalid type 'float' for column 'weightKg'");
        }
        if (!columnTypes.containsKey("sleepMinutes")) {
            throw new IllegalStateException("Missing column 'sleepMinutes'");
        }
        if (columnTypes.get("sleepMinutes") != ColumnType.INTEGER) {
            throw new IllegalStateException("Invalid type 'int' for column 'sleepMinutes'");
        }
        if (!columnTypes.containsKey("energyBurnKCalories")) {
            throw new IllegalStateException("Missing column 'energyBurnKCalories'");
        }
        if (columnTypes.get("energyBurnKCalories") != ColumnType.INTEGER) {
            throw new IllegalStateException("Invalid type 'int' for column 'energyBurnKCalories'");
        }
        if (!columnTypes.containsKey("steps")) {
            throw new IllegalStateException("Missing column 'steps'");
        }
        if (columnTypes.get("steps") != ColumnType.INTEGER) {
            throw new IllegalStateException("Invalid type 'int' for column 'steps'");
        }
        if (!columnTypes.containsKey("waterConsumptionOz")) {
            throw new IllegalStateException("Missing column 'waterConsumptionOz'");
        }
        if (columnTypes.get("waterConsumptionOz") != ColumnType.INTEGER) {
            throw new IllegalStateException("Invalid type 'int' for column 'waterConsumptionOz'");
        }

        // The new map is assigned before the loop, so if a lookup throws, columnIndices keeps only
        // the fields already added.
        columnIndices = new HashMap<String, Long>();
        for (String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            if (index == -1) {
                throw new RealmMigrationNeededException("Field '" + fieldName + "' not found for type Goals");
            }
            columnIndices.put(fieldName, index);
        }

        // Positions are read from the table by name, so accessors stay correct even when the
        // columns sit in a different order from the one initTable uses.
        INDEX_DISTANCEMETERS = table.getColumnIndex("distanceMeters");
        INDEX_WEIGHTKG = table.getColumnIndex("weightKg");
        INDEX_SLEEPMINUTES = table.getColumnIndex("sleepMinutes");
        INDEX_ENERGYBURNKCALORIES = table.getColumnIndex("energyBurnKCalories");
        INDEX_STEPS = table.getColumnIndex("steps");
        INDEX_WATERCONSUMPTIONOZ = table.getColumnIndex("waterConsumptionOz");
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    public static Map<String, Long> getColumnIndices() {
        return columnIndices;
    }

    /**
     * Creates a new object on every call and sets only keys that are present and non-null, because
     * isNull is true for a missing key as well. Skipped keys keep whatever value createObject gave
     * the column. Doubles are narrowed to float, and getInt truncates, so steps given as 7.9 is
     * stored as 7.
     */
    public static Goals createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
            throws JSONException {
        Goals obj = realm.createObject(Goals.class);
        if (!json.isNull("distanceMeters")) {
            obj.setDistanceMeters((float) json.getDouble("distanceMeters"));
        }
        if (!json.isNull("weightKg")) {
            obj.setWeightKg((float) json.getDouble("weightKg"));
        }
        if (!json.isNull("sleepMinutes")) {
            obj.setSleepMinutes(json.getInt("sleepMinutes"));
        }
        if (!json.isNull("energyBurnKCalories")) {
            obj.setEnergyBurnKCalories(json.getInt("energyBurnKCalories"));
        }
        if (!json.isNull("steps")) {
            obj.setSteps(json.getInt("steps"));
        }
        if (!json.isNull("waterConsumptionOz")) {
            obj.setWaterConsumptionOz(json.getInt("waterConsumptionOz"));
        }
        return obj;
    }

    /**
     * Consumes exactly one JSON object, from its opening to its closing brace. Null values and
     * unknown keys are skipped along with their values. Unlike the JSONObject path, nextInt
     * rejects a non-integral number such as 7.9 with a NumberFormatException instead of truncating
     * it.
     */
    public static Goals createUsingJsonStream(Realm realm, JsonReader reader)
            throws IOException {
        Goals obj = realm.createObject(Goals.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("distanceMeters")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setDistanceMeters((float) reader.nextDouble());
                }
            } else if (name.equals("weightKg")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setWeightKg((float) reader.nextDouble());
                }
            } else if (name.equals("sleepMinutes")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setSleepMinutes(reader.nextInt());
                }
            } else if (name.equals("energyBurnKCalories")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setEnergyBurnKCalories(reader.nextInt());
                }
            } else if (name.equals("steps")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setSteps(reader.nextInt());
                }
            } else if (name.equals("waterConsumptionOz")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setWaterConsumptionOz(reader.nextInt());
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    public static Goals copyOrUpdate(Realm realm, Goals object, boolean update, Map<RealmObject, RealmObject> cache) {
        // An object already managed by this same Realm, compared by Realm id, is returned as is;
        // an unmanaged object or one from another Realm gets a new row.
        if (object.realm != null && object.realm.getId() == realm.getId()) {
            return object;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Records the source-to-copy pair in cache before filling fields, then copies all six values;
     * each call adds a new row, so copying the same source twice yields two rows.
     */
    public static Goals copy(Realm realm, Goals newObject, boolean update, Map<RealmObject, RealmObject> cache) {
        Goals realmObject = realm.createObject(Goals.class);
        cache.put(newObject, realmObject);
        realmObject.setDistanceMeters(newObject.getDistanceMeters());
        realmObject.setWeightKg(newObject.getWeightKg());
        realmObject.setSleepMinutes(newObject.getSleepMinutes());
        realmObject.setEnergyBurnKCalories(newObject.getEnergyBurnKCalories());
        realmObject.setSteps(newObject.getSteps());
        realmObject.setWaterConsumptionOz(newObject.getWaterConsumptionOz());
        return realmObject;
    }

    /**
     * Overwrites all six columns of an existing managed object with the source's values and
     * returns that same object; cache is not read or written.
     */
    static Goals update(Realm realm, Goals realmObject, Goals newObject, Map<RealmObject, RealmObject> cache) {
        realmObject.setDistanceMeters(newObject.getDistanceMeters());
        realmObject.setWeightKg(newObject.getWeightKg());
        realmObject.setSleepMinutes(newObject.getSleepMinutes());
        realmObject.setEnergyBurnKCalories(newObject.getEnergyBurnKCalories());
        realmObject.setSteps(newObject.getSteps());
        realmObject.setWaterConsumptionOz(newObject.getWaterConsumptionOz());
        return realmObject;
    }

    @Override
    public String toString() {
        // Invalid objects are reported without touching the row, since every getter below reads
        // through it.
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("Goals = [");
        stringBuilder.append("{distanceMeters:");
        stringBuilder.append(getDistanceMeters());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{weightKg:");
        stringBuilder.append(getWeightKg());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sleepMinutes:");
        stringBuilder.append(getSleepMinutes());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{energyBurnKCalories:");
        stringBuilder.append(getEnergyBurnKCalories());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{steps:");
        stringBuilder.append(getSteps());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{waterConsumptionOz:");
        stringBuilder.append(getWaterConsumptionOz());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // Built only from Realm path, table name and row index, the same three values equals
        // compares, so two proxies for one row hash alike.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into 32 bits by XOR of its halves, the same way Long.hashCode
        // does; for example, index 5 contributes 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means a plain Goals instance never equals a proxy, even when all six
        // values match.
        if (o == null || getClass() != o.getClass()) return false;

        GoalsRealmProxy aGoals = (GoalsRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aGoals.realm.getPath();
        // Null-safe comparison: two null paths count as equal, but null against a non-null path
        // does not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aGoals.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != aGoals.row.getIndex()) return false;

        return true;
    }

}
