/*
 * Maps the UserSettings model onto a Realm table named "class_UserSettings" with nine columns:
 * four boolean flags, four integer values and one string device address. initTable creates the
 * table when it is absent, and validateTable checks an existing table and fills the static column
 * indices that every accessor reads. The overridden getters and setters read and write the
 * inherited row at those indices, each after realm.checkIfValid(). Static helpers build managed
 * objects from a JSONObject, a JsonReader stream or another instance, and equals and hashCode
 * identify an object by Realm path, table name and row index rather than by field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.solroro.wego.model.UserSettings;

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

/**
 * Subclass whose overrides send each UserSettings property to a column of the current row; its
 * package-private constructor means it can only be constructed from within the io.realm package.
 */
public class UserSettingsRealmProxy extends com.solroro.wego.model.UserSettings {

    /**
     * Column positions used by the accessors. Like any static long they start at 0, so until
     * validateTable assigns them every getter and setter would address column 0; validateTable
     * must run before any accessor is used.
     */
    private static long INDEX_ISMETRIC;
    private static long INDEX_ISALARMSET;
    private static long INDEX_CALLERIDENABLED;
    private static long INDEX_SMSENABLED;
    private static long INDEX_ALARMHOUR;
    private static long INDEX_ALARMMINUTE;
    private static long INDEX_DEVICEADDRESS;
    private static long INDEX_SELECTEDGOAL;
    private static long INDEX_SELECTEDDEVICE;
    /**
     * Name-to-index map built by validateTable; it stays null, and getColumnIndices returns null,
     * until that method has run.
     */
    private static Map<String, Long> columnIndices;
    /**
     * The nine field names in the same order as the columns initTable adds; validateTable looks up
     * each one, so a new name needs a matching column in initTable and in the count check.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("isMetric");
        fieldNames.add("isAlarmSet");
        fieldNames.add("callerIdEnabled");
        fieldNames.add("smsEnabled");
        fieldNames.add("alarmHour");
        fieldNames.add("alarmMinute");
        fieldNames.add("deviceAddress");
        fieldNames.add("selectedGoal");
        fieldNames.add("selectedDevice");
        // Wrapped as unmodifiable because getFieldNames hands out this single shared list to every
        // caller.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    UserSettingsRealmProxy() {
    }

    @Override
    public boolean isMetric() {
        // Every accessor below follows this pattern: a validity check on the owning Realm, then a
        // direct read or write of the row at the stored column index.
        realm.checkIfValid();
        return (boolean) row.getBoolean(INDEX_ISMETRIC);
    }

    @Override
    public void setMetric(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_ISMETRIC, value);
    }

    @Override
    public boolean isAlarmSet() {
        realm.checkIfValid();
        return (boolean) row.getBoolean(INDEX_ISALARMSET);
    }

    @Override
    public void setAlarmSet(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_ISALARMSET, value);
    }

    @Override
    public boolean isCallerIdEnabled() {
        realm.checkIfValid();
        return (boolean) row.getBoolean(INDEX_CALLERIDENABLED);
    }

    @Override
    public void setCallerIdEnabled(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_CALLERIDENABLED, value);
    }

    @Override
    public boolean isSmsEnabled() {
        realm.checkIfValid();
        return (boolean) row.getBoolean(INDEX_SMSENABLED);
    }

    @Override
    public void setSmsEnabled(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_SMSENABLED, value);
    }

    @Override
    public int getAlarmHour() {
        realm.checkIfValid();
        // Integer columns are read as long and narrowed to int; a stored value outside the int
        // range would be truncated, for example 4294967297 reads back as 1.
        return (int) row.getLong(INDEX_ALARMHOUR);
    }

    @Override
    public void setAlarmHour(int value) {
        realm.checkIfValid();
        // Widening int to long is lossless, so any int written here reads back unchanged through
        // the getter.
        row.setLong(INDEX_ALARMHOUR, (long) value);
    }

    @Override
    public int getAlarmMinute() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_ALARMMINUTE);
    }

    @Override
    public void setAlarmMinute(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_ALARMMINUTE, (long) value);
    }

    @Override
    public String getDeviceAddress() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_DEVICEADDRESS);
    }

    @Override
    public void setDeviceAddress(String value) {
        realm.checkIfValid();
        row.setString(INDEX_DEVICEADDRESS, value);
    }

    @Override
    public int getSelectedGoal() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_SELECTEDGOAL);
    }

    @Override
    public void setSelectedGoal(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_SELECTEDGOAL, (long) value);
    }

    @Override
    public int getSelectedDevice() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_SELECTEDDEVICE);
    }

    @Override
    public void setSelectedDevice(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_SELECTEDDEVICE, (long) value);
    }

    public static Table initTable(ImplicitTransaction transaction) {
        Table table;
        // When the table is absent the columns are added in FIELD_NAMES order; an existing table
        // is returned without any column check, which is left to validateTable.
        if (!transaction.hasTable("class_UserSettings")) {
            // Here getTable yields a new, empty table to which the nine columns are then added;
            // the else branch uses the same call to fetch the existing one.
            table = transaction.getTable("class_UserSettings");
            table.addColumn(ColumnType.BOOLEAN, "isMetric");
            table.addColumn(ColumnType.BOOLEAN, "isAlarmSet");
            table.addColumn(ColumnType.BOOLEAN, "callerIdEnabled");
            table.addColumn(ColumnType.BOOLEAN, "smsEnabled");
            table.addColumn(ColumnType.INTEGER, "alarmHour");
            table.addColumn(ColumnType.INTEGER, "alarmMinute");
            table.addColumn(ColumnType.STRING, "deviceAddress");
            table.addColumn(ColumnType.INTEGER, "selectedGoal");
            table.addColumn(ColumnType.INTEGER, "selectedDevice");
            table.setPrimaryKey("");
        } else {
            table = transaction.getTable("class_UserSettings");
        }
        return table;
    }

    public static void validateTable(ImplicitTransaction transaction) {
        // A missing table is reported as a migration need, while a wrong column count, name or
        // type below throws IllegalStateException instead.
        if (!transaction.hasTable("class_UserSettings")) {
            throw new RealmMigrationNeededException("The UserSettings class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_UserSettings");
        // The count must be exactly nine: a table with ten columns fails here even if all nine
        // expected columns exist with the right types.
        if (table.getColumnCount() != 9) {
            throw new IllegalStateException("Column count does not match");
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        // Reads columns 0 to 8, which the count check makes exactly all of them, into a
        // name-to-type map for the checks below.
        for (long i = 0; i < 9; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Each field is checked first for presence, then for type; the type message names the Java
        // type the accessor expects.
        if (!columnTypes.containsKey("isMetric")) {
            throw new IllegalStateException("Missing column 'isMetric'");
        }
        if (columnTypes.get("isMetric") != ColumnType.BOOLEAN) {
            throw new IllegalStateException("Invalid type 'boolean' for column 'isMetric'");
        }
        if (!columnTypes.containsKey("isAlarmSet")) {
            throw new IllegalStateException("Missing column 'isAlarmSet'");
        }
        if (columnTypes.get("isAlarmSet") != ColumnType.BOOLEAN) {
            throw new IllegalStateException("Invalid type 'boolean' for column 'isAlarmSet'");
        }
        if (!columnTypes.containsKey("callerIdEnabled")) {
            throw new IllegalStateException("Missing column 'callerIdEnabled'");
        }
        if (columnTypes.get("callerIdEnabled") != ColumnType.BOOLEAN) {
            throw new IllegalStateException("Invalid type 'boolean' for column 'callerIdEnabled'");
        }
        if (!columnTypes.containsKey("smsEnabled")) {
            throw new IllegalStateException("Missing column 'smsEnabled'");
        }
        if (columnTypes.get("smsEnabled") != ColumnType.BOOLEAN) {
            throw new IllegalStateException("Invalid type 'boolean' for column 'smsEnabled'");
        }
        if (!columnTypes.containsKey("alarmHour")) {
            throw new IllegalStateException("Missing column 'alarmHour'");
        }
        if (columnTypes.get("alarmHour") != ColumnType.INTEGER) {
            throw new IllegalStateException("Invalid type 'int' for column 'alarmHour'");
        }
        if (!columnTypes.containsKey("alarmMinute")) {
            throw new IllegalStateException("Missing column 'alarmMinute'");
        }
        if (columnTypes.get("alarmMinute") != ColumnType.INTEGER) {
            throw new IllegalStateException("Invalid type 'int' for column 'alarmMinute'");
        }
        if (!columnTypes.containsKey("deviceAddress")) {
            throw new IllegalStateException("Missing column 'deviceAddress'");
        }
        if (columnTypes.get("deviceAddress") != ColumnType.STRING) {
            throw new IllegalStateException("Invalid type 'String' for column 'deviceAddress'");
        }
        if (!columnTypes.containsKey("selectedGoal")) {
            throw new IllegalStateException("Missing column 'selectedGoal'");
        }
        if (columnTypes.get("selectedGoal") != ColumnType.INTEGER) {
            throw new IllegalStateException("Invalid type 'int' for column 'selectedGoal'");
        }
        if (!columnTypes.containsKey("selectedDevice")) {
            throw new IllegalStateException("Missing column 'selectedDevice'");
        }
        if (columnTypes.get("selectedDevice") != ColumnType.INTEGER) {
            throw new IllegalStateException("Invalid type 'int' for column 'selectedDevice'");
        }

        // A fresh map replaces any earlier one on each call.
        columnIndices = new HashMap<String, Long>();
        for(String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            // A result of -1 marks a name with no column; the presence checks above already
            // required every name, so this acts as a second guard.
            if (index == -1) {
                throw new RealmMigrationNeededException("Field '" + fieldName + "' not found for type UserSettings");
            }
            columnIndices.put(fieldName, index);
        }

        // These assignments come last, so a check that throws earlier leaves the previous indices
        // untouched.
        INDEX_ISMETRIC = table.getColumnIndex("isMetric");
        INDEX_ISALARMSET = table.getColumnIndex("isAlarmSet");
        INDEX_CALLERIDENABLED = table.getColumnIndex("callerIdEnabled");
        INDEX_SMSENABLED = table.getColumnIndex("smsEnabled");
        INDEX_ALARMHOUR = table.getColumnIndex("alarmHour");
        INDEX_ALARMMINUTE = table.getColumnIndex("alarmMinute");
        INDEX_DEVICEADDRESS = table.getColumnIndex("deviceAddress");
        INDEX_SELECTEDGOAL = table.getColumnIndex("selectedGoal");
        INDEX_SELECTEDDEVICE = table.getColumnIndex("selectedDevice");
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    public static Map<String,Long> getColumnIndices() {
        return columnIndices;
    }

    @SuppressWarnings("cast")
    public static com.solroro.wego.model.UserSettings createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // The row is created before any key is read, so fields set before a key that fails to
        // convert have already been written to it.
        com.solroro.wego.model.UserSettings obj = realm.createObject(com.solroro.wego.model.UserSettings.class);
        // Missing and null keys are both skipped
        if (!json.isNull("isMetric")) {
            // getBoolean and getInt throw JSONException when the value cannot be converted to the
            // requested type, ending the whole call.
            obj.setMetric((boolean) json.getBoolean("isMetric"));
        }
        if (!json.isNull("isAlarmSet")) {
            obj.setAlarmSet((boolean) json.getBoolean("isAlarmSet"));
        }
        if (!json.isNull("callerIdEnabled")) {
            obj.setCallerIdEnabled((boolean) json.getBoolean("callerIdEnabled"));
        }
        if (!json.isNull("smsEnabled")) {
            obj.setSmsEnabled((boolean) json.getBoolean("smsEnabled"));
        }
        if (!json.isNull("alarmHour")) {
            obj.setAlarmHour((int) json.getInt("alarmHour"));
        }
        if (!json.isNull("alarmMinute")) {
            obj.setAlarmMinute((int) json.getInt("alarmMinute"));
        }
        if (!json.isNull("deviceAddress")) {
            obj.setDeviceAddress((String) json.getString("deviceAddress"));
        }
        if (!json.isNull("selectedGoal")) {
            obj.setSelectedGoal((int) json.getInt("selectedGoal"));
        }
        if (!json.isNull("selectedDevice")) {
            obj.setSelectedDevice((int) json.getInt("selectedDevice"));
        }
        return obj;
    }

    @SuppressWarnings("cast")
    public static com.solroro.wego.model.UserSettings createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        com.solroro.wego.model.UserSettings obj = realm.createObject(com.solroro.wego.model.UserSettings.class);
        // beginObject requires the stream to be at an object; each loop pass consumes one name and
        // its value until hasNext returns false.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // Each branch also peeks for NULL, so a null value for a known key falls through to
            // skipValue and that field keeps the value the new row was created with.
            if (name.equals("isMetric") && reader.peek() != JsonToken.NULL) {
                obj.setMetric((boolean) reader.nextBoolean());
            } else if (name.equals("isAlarmSet") && reader.peek() != JsonToken.NULL) {
                obj.setAlarmSet((boolean) reader.nextBoolean());
            } else if (name.equals("callerIdEnabled") && reader.peek() != JsonToken.NULL) {
                obj.setCallerIdEnabled((boolean) reader.nextBoolean());
            } else if (name.equals("smsEnabled") && reader.peek() != JsonToken.NULL) {
                obj.setSmsEnabled((boolean) reader.nextBoolean());
            } else if (name.equals("alarmHour") && reader.peek() != JsonToken.NULL) {
                // nextInt throws NumberFormatException for a value such as 1.5 that cannot be
                // represented exactly as an int.
                obj.setAlarmHour((int) reader.nextInt());
            } else if (name.equals("alarmMinute") && reader.peek() != JsonToken.NULL) {
                obj.setAlarmMinute((int) reader.nextInt());
            } else if (name.equals("deviceAddress") && reader.peek() != JsonToken.NULL) {
                obj.setDeviceAddress((String) reader.nextString());
            } else if (name.equals("selectedGoal") && reader.peek() != JsonToken.NULL) {
                obj.setSelectedGoal((int) reader.nextInt());
            } else if (name.equals("selectedDevice") && reader.peek() != JsonToken.NULL) {
                obj.setSelectedDevice((int) reader.nextInt());
            } else {
                // skipValue consumes the whole value of an unknown or null key, nested objects and
                // arrays included, leaving the reader on the next name.
                reader.skipValue();
            }
        }
        // Consumes the closing brace so the caller's reader is positioned just after this object.
        reader.endObject();
        return obj;
    }

    public static com.solroro.wego.model.UserSettings copyOrUpdate(Realm realm, com.solroro.wego.model.UserSettings object, boolean update, Map<RealmObject,RealmObject> cache) {
        // An object already managed by a Realm with the same id is returned as is; an unmanaged
        // object, or one from another Realm, is copied into a new row.
        if (object.realm != null && object.realm.getId() == realm.getId()) {
            return object;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    public static com.solroro.wego.model.UserSettings copy(Realm realm, com.solroro.wego.model.UserSettings newObject, boolean update, Map<RealmObject,RealmObject> cache) {
        com.solroro.wego.model.UserSettings realmObject = realm.createObject(com.solroro.wego.model.UserSettings.class);
        // The source is mapped to its managed copy in the caller's cache before any field is
        // copied.
        cache.put(newObject, (RealmObject) realmObject);
        realmObject.setMetric(newObject.isMetric());
        realmObject.setAlarmSet(newObject.isAlarmSet());
        realmObject.setCallerIdEnabled(newObject.isCallerIdEnabled());
        realmObject.setSmsEnabled(newObject.isSmsEnabled());
        realmObject.setAlarmHour(newObject.getAlarmHour());
        realmObject.setAlarmMinute(newObject.getAlarmMinute());
        // A null address is stored as the empty string, so a copy of an object whose address was
        // null reads back "" rather than null.
        realmObject.setDeviceAddress(newObject.getDeviceAddress() != null ? newObject.getDeviceAddress() : "");
        realmObject.setSelectedGoal(newObject.getSelectedGoal());
        realmObject.setSelectedDevice(newObject.getSelectedDevice());
        return realmObject;
    }

    static com.solroro.wego.model.UserSettings update(Realm realm, com.solroro.wego.model.UserSettings realmObject, com.solroro.wego.model.UserSettings newObject, Map<RealmObject, RealmObject> cache) {
        // Overwrites all nine fields of an existing managed object in place, with the same
        // null-to-empty rule for the address, and returns that same object.
        realmObject.setMetric(newObject.isMetric());
        realmObject.setAlarmSet(newObject.isAlarmSet());
        realmObject.setCallerIdEnabled(newObject.isCallerIdEnabled());
        realmObject.setSmsEnabled(newObject.isSmsEnabled());
        realmObject.setAlarmHour(newObject.getAlarmHour());
        realmObject.setAlarmMinute(newObject.getAlarmMinute());
        realmObject.setDeviceAddress(newObject.getDeviceAddress() != null ? newObject.getDeviceAddress() : "");
        realmObject.setSelectedGoal(newObject.getSelectedGoal());
        realmObject.setSelectedDevice(newObject.getSelectedDevice());
        return realmObject;
    }

    @Override
    public String toString() {
        // Returns the placeholder without calling any accessor when the object is no longer valid.
        if (!isValid()) {
            return "Invalid object";
        }
        // Produces, for example, UserSettings =
        // [{isMetric:true},{isAlarmSet:false},...,{selectedDevice:2}]; a null address is appended
        // as the text "null".
        StringBuilder stringBuilder = new StringBuilder("UserSettings = [");
        stringBuilder.append("{isMetric:");
        stringBuilder.append(isMetric());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isAlarmSet:");
        stringBuilder.append(isAlarmSet());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{callerIdEnabled:");
        stringBuilder.append(isCallerIdEnabled());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{smsEnabled:");
        stringBuilder.append(isSmsEnabled());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{alarmHour:");
        stringBuilder.append(getAlarmHour());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{alarmMinute:");
        stringBuilder.append(getAlarmMinute());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{deviceAddress:");
        stringBuilder.append(getDeviceAddress());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{selectedGoal:");
        stringBuilder.append(getSelectedGoal());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{selectedDevice:");
        stringBuilder.append(getSelectedDevice());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // The hash comes from row identity only: two objects with identical settings in different
        // rows hash differently, while two proxies for the same row hash equally.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into 32 bits by xoring its high and low halves; for rowIndex
        // 5 the high half is 0 and the term added is 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing classes means a plain UserSettings instance is never equal to a proxy, even
        // with the same field values.
        if (o == null || getClass() != o.getClass()) return false;

        UserSettingsRealmProxy aUserSettings = (UserSettingsRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aUserSettings.realm.getPath();
        // Treats two null paths as equal and a null path against a non-null one as different; the
        // table-name check below follows the same rule.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aUserSettings.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Same Realm path, same table and same row index make two proxies equal, the same three
        // inputs hashCode uses, so equal objects always share a hash.
        if (row.getIndex() != aUserSettings.row.getIndex()) return false;

        return true;
    }

}
