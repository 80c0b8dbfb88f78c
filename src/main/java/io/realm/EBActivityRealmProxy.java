/*
 * Maps an activity record onto one row of a Realm table: each getter and setter reads or writes a
 * column of the bound row, using column indices held in static fields. initTable builds the table
 * and its link target tables, and validateTable checks the stored schema and then fills those
 * static indices, so validation has to run before any accessor is used. JSON import (from a parsed
 * object or from a stream) and copying from an unmanaged instance each build a new managed row,
 * recursing into the DataPoint and ActivityType proxies. The copy paths pass one cache map through
 * the whole run. equals and hashCode identify an object by its realm path, table name and row
 * index.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.LinkView;
import io.realm.internal.Table;
import io.realm.internal.android.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EBActivityRealmProxy extends com.solroro.wego.model.EBActivity {

    /**
     * Column positions in the table, set only by validateTable; until then they hold the static
     * default 0, so every accessor would address column 0.
     */
    private static long INDEX_DATAPOINTS;
    private static long INDEX_ACTIVITYTYPE;
    private static long INDEX_STARTDATE;
    private static long INDEX_RECORDERTYPE;
    private static long INDEX_RECORDERID;
    private static long INDEX_REFERENCEID;
    private static long INDEX_DURATION;
    /**
     * Name-to-index map filled by validateTable; it stays null until the first successful
     * validation, and getColumnIndices returns it as is.
     */
    private static Map<String, Long> columnIndices;
    /**
     * The seven persisted field names in a fixed order; validateTable resolves each of them into
     * columnIndices, and getFieldNames exposes the unmodifiable list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("dataPoints");
        fieldNames.add("activityType");
        fieldNames.add("startDate");
        fieldNames.add("recorderType");
        fieldNames.add("recorderId");
        fieldNames.add("referenceId");
        fieldNames.add("duration");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    @Override
    public RealmList<com.solroro.wego.model.DataPoint> getDataPoints() {
        // A fresh RealmList is built around the row's link list on every call; no list is held in
        // a field of this object.
        return new RealmList<com.solroro.wego.model.DataPoint>(com.solroro.wego.model.DataPoint.class, row.getLinkList(INDEX_DATAPOINTS), realm);
    }

    @Override
    public void setDataPoints(RealmList<com.solroro.wego.model.DataPoint> value) {
        LinkView links = row.getLinkList(INDEX_DATAPOINTS);
        // A null argument leaves the existing links untouched, while an empty list clears them
        // all.
        if (value == null) return;
        // The links are cleared and then each element's row index is appended, so the stored order
        // follows the iteration order of value; each element needs a row, because its row index is
        // what gets stored.
        links.clear();
        for (RealmObject linkedObject : value) {
            links.add(linkedObject.row.getIndex());
        }
    }

    @Override
    public com.solroro.wego.model.ActivityType getActivityType() {
        // An unset link is reported as null rather than being looked up.
        if (row.isNullLink(INDEX_ACTIVITYTYPE)) {
            return null;
        }
        // The target is fetched through the realm by its row index in the ActivityType table.
        return realm.get(com.solroro.wego.model.ActivityType.class, row.getLink(INDEX_ACTIVITYTYPE));
    }

    @Override
    public void setActivityType(com.solroro.wego.model.ActivityType value) {
        // Null clears the link instead of pointing it at a row.
        if (value == null) {
            row.nullifyLink(INDEX_ACTIVITYTYPE);
            return;
        }
        row.setLink(INDEX_ACTIVITYTYPE, value.row.getIndex());
    }

    @Override
    public Date getStartDate() {
        // Each scalar accessor checks the realm first and then uses the column index that
        // validateTable cached; the two link accessors above do not make this check.
        realm.checkIfValid();
        return row.getDate(INDEX_STARTDATE);
    }

    @Override
    public void setStartDate(Date value) {
        realm.checkIfValid();
        row.setDate(INDEX_STARTDATE, value);
    }

    @Override
    public String getRecorderType() {
        realm.checkIfValid();
        return row.getString(INDEX_RECORDERTYPE);
    }

    @Override
    public void setRecorderType(String value) {
        realm.checkIfValid();
        row.setString(INDEX_RECORDERTYPE, value);
    }

    @Override
    public String getRecorderId() {
        realm.checkIfValid();
        return row.getString(INDEX_RECORDERID);
    }

    @Override
    public void setRecorderId(String value) {
        realm.checkIfValid();
        row.setString(INDEX_RECORDERID, value);
    }

    @Override
    public String getReferenceId() {
        realm.checkIfValid();
        return row.getString(INDEX_REFERENCEID);
    }

    @Override
    public void setReferenceId(String value) {
        realm.checkIfValid();
        row.setString(INDEX_REFERENCEID, value);
    }

    @Override
    public int getDuration() {
        realm.checkIfValid();
        // The column stores a long, and the cast keeps only the low 32 bits; for example, a stored
        // 4294967297 reads back as 1.
        return (int) row.getLong(INDEX_DURATION);
    }

    @Override
    public void setDuration(int value) {
        realm.checkIfValid();
        // The int widens to long without loss, so anything written here reads back unchanged
        // through getDuration.
        row.setLong(INDEX_DURATION, value);
    }

    /**
     * Creates and fills the table only when it is absent; an existing table is returned unchanged,
     * and its columns are not checked here.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if(!transaction.hasTable("class_EBActivity")) {
            Table table = transaction.getTable("class_EBActivity");
            // Each link column needs its target table to exist, so the DataPoint and ActivityType
            // tables are created first when they are missing.
            if(!transaction.hasTable("class_DataPoint")){
            io.realm.DataPointRealmProxy.initTable(transaction);
        }
            table.addColumnLink(ColumnType.LINK_LIST, "dataPoints", transaction.getTable("class_DataPoint"));
            if(!transaction.hasTable("class_ActivityType")){
            io.realm.ActivityTypeRealmProxy.initTable(transaction);
        }
            table.addColumnLink(ColumnType.LINK, "activityType", transaction.getTable("class_ActivityType"));
            // The columns are added in the same order as FIELD_NAMES, but validateTable looks
            // indices up by name, so it does not depend on this order.
            table.addColumn(ColumnType.DATE, "startDate");
            table.addColumn(ColumnType.STRING, "recorderType");
            table.addColumn(ColumnType.STRING, "recorderId");
            table.addColumn(ColumnType.STRING, "referenceId");
            table.addColumn(ColumnType.INTEGER, "duration");
            table.setPrimaryKey("");
            return table;
        }
        return transaction.getTable("class_EBActivity");
    }

    /**
     * A missing table throws RealmMigrationNeededException, while a wrong column count, a missing
     * column, a wrong type or a missing link target table throws IllegalStateException. The
     * indices are assigned only after every check passes, so a failed validation leaves the
     * earlier values in place.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_EBActivity")) {
            throw new RealmMigrationNeededException("The EBActivity class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_EBActivity");
        // The count has to be exactly 7, so one extra column fails validation even when all seven
        // expected columns are present.
        if (table.getColumnCount() != 7) {
            throw new IllegalStateException("Column count does not match");
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        // Builds a name-to-type map of columns 0 to 6; the checks below go by name, so the column
        // order does not matter.
        for (long i = 0; i < 7; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        if (!columnTypes.containsKey("dataPoints")) {
            throw new IllegalStateException("Missing column 'dataPoints'");
        }
        if (columnTypes.get("dataPoints") != ColumnType.LINK_LIST) {
            throw new IllegalStateException("Invalid type 'DataPoint' for column 'dataPoints'");
        }
        if (!transaction.hasTable("class_DataPoint")) {
            throw new IllegalStateException("Missing table 'class_DataPoint' for column 'dataPoints'");
        }
        if (!columnTypes.containsKey("activityType")) {
            throw new IllegalStateException("Missing column 'activityType'");
        }
        if (columnTypes.get("activityType") != ColumnType.LINK) {
            throw new IllegalStateException("Invalid type 'ActivityType' for column 'activityType'");
        }
        if (!transaction.hasTable("class_ActivityType")) {
            throw new IllegalStateException("Missing table 'class_ActivityType' for column 'activityType'");
        }
        if (!columnTypes.containsKey("startDate")) {
            throw new IllegalStateException("Missing column 'startDate'");
        }
        if (columnTypes.get("startDate") != ColumnType.DATE) {
            throw new IllegalStateException("Invalid type 'Date' for column 'startDate'");
        }
        if (!columnTypes.containsKey("recorderType")) {
            throw new IllegalStateException("Missing column 'recorderType'");
        }
        if (columnTypes.get("recorderType") != ColumnType.STRING) {
            throw new IllegalStateException("Invalid type 'String' for column 'recorderType'");
        }
        if (!columnTypes.containsKey("recorderId")) {
            throw new IllegalStateException("Missing column 'recorderId'");
        }
        if (columnTypes.get("recorderId") != ColumnType.STRING) {
            throw new IllegalStateException("Invalid type 'String' for column 'recorderId'");
        }
        if (!columnTypes.containsKey("referenceId")) {
            throw new IllegalStateException("Missing column 'referenceId'");
        }
        if (columnTypes.get("referenceId") != ColumnType.STRING) {
            throw new IllegalStateException("Invalid type 'String' for column 'referenceId'");
        }
        if (!columnTypes.containsKey("duration")) {
            throw new IllegalStateException("Missing column 'duration'");
        }
        if (columnTypes.get("duration") != ColumnType.INTEGER) {
            throw new IllegalStateException("Invalid type 'int' for column 'duration'");
        }

        // A fresh map replaces any earlier one, and an index of -1 means that the table has no
        // column with that name.
        columnIndices = new HashMap<String, Long>();
        for(String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            if (index == -1) {
                throw new RealmMigrationNeededException("Field '" + fieldName + "' not found for type EBActivity");
            }
            columnIndices.put(fieldName, index);
        }
        // These use the same name lookup as columnIndices, so the static fields and the map agree.
        INDEX_DATAPOINTS = table.getColumnIndex("dataPoints");
        INDEX_ACTIVITYTYPE = table.getColumnIndex("activityType");
        INDEX_STARTDATE = table.getColumnIndex("startDate");
        INDEX_RECORDERTYPE = table.getColumnIndex("recorderType");
        INDEX_RECORDERID = table.getColumnIndex("recorderId");
        INDEX_REFERENCEID = table.getColumnIndex("referenceId");
        INDEX_DURATION = table.getColumnIndex("duration");
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    public static Map<String, Long> getColumnIndices() {
        return columnIndices;
    }

    /**
     * Always creates a new row with createObject; the update flag is only passed on to the nested
     * proxy calls. In org.json, isNull is true both for a missing key and for a JSON null, so
     * either one skips the field and leaves the new row's value.
     */
    public static com.solroro.wego.model.EBActivity createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        com.solroro.wego.model.EBActivity obj = realm.createObject(com.solroro.wego.model.EBActivity.class);
        if (!json.isNull("dataPoints")) {
            // The new row's list is cleared before filling, and each array element becomes a
            // DataPoint through that proxy's own JSON import, keeping the array order.
            obj.getDataPoints().clear();
            JSONArray array = json.getJSONArray("dataPoints");
            for (int i = 0; i < array.length(); i++) {
                com.solroro.wego.model.DataPoint item = io.realm.DataPointRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                obj.getDataPoints().add(item);
            }
        }
        if (!json.isNull("activityType")) {
            com.solroro.wego.model.ActivityType activityTypeObj = io.realm.ActivityTypeRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("activityType"), update);
            obj.setActivityType(activityTypeObj);
        }
        if (!json.isNull("startDate")) {
            // A string value is parsed by JsonUtils.stringToDate; any other value is read as epoch
            // milliseconds, so 1000 gives a Date one second after the epoch.
            Object timestamp = json.get("startDate");
            if (timestamp instanceof String) {
                obj.setStartDate(JsonUtils.stringToDate((String) timestamp));
            } else {
                obj.setStartDate(new Date(json.getLong("startDate")));
            }
        } else {
            // A missing or null startDate is stored as the epoch, Date(0).
            obj.setStartDate(new java.util.Date(0L));
        }
        if (!json.isNull("recorderType")) {
            obj.setRecorderType(json.getString("recorderType"));
        }
        if (!json.isNull("recorderId")) {
            obj.setRecorderId(json.getString("recorderId"));
        }
        if (!json.isNull("referenceId")) {
            obj.setReferenceId(json.getString("referenceId"));
        }
        if (!json.isNull("duration")) {
            obj.setDuration(json.getInt("duration"));
        }
        return obj;
    }

    /**
     * Expects the reader to be placed at the start of one JSON object and consumes it through
     * endObject. Nested objects are read by recursion into the other proxies on the same reader.
     * Keys that never appear leave the columns as createObject set them.
     */
    public static com.solroro.wego.model.EBActivity createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        com.solroro.wego.model.EBActivity obj = realm.createObject(com.solroro.wego.model.EBActivity.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("dataPoints")) {
                // Peeking before consuming matters: a JSON null still has to be consumed with
                // skipValue, or the next nextName call would be out of step with the stream.
                if (reader.peek() != JsonToken.NULL) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        com.solroro.wego.model.DataPoint item = io.realm.DataPointRealmProxy.createUsingJsonStream(realm, reader);
                        obj.getDataPoints().add(item);
                    }
                    reader.endArray();
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("activityType")) {
                if (reader.peek() != JsonToken.NULL) {
                    com.solroro.wego.model.ActivityType activityTypeObj = io.realm.ActivityTypeRealmProxy.createUsingJsonStream(realm, reader);
                    obj.setActivityType(activityTypeObj);
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("startDate")) {
                if (reader.peek() != JsonToken.NULL) {
                    // A number is taken as epoch milliseconds, and a negative one such as -5 is
                    // consumed but not stored; any other token is parsed as a date string.
                    if (reader.peek() == JsonToken.NUMBER) {
                        long timestamp = reader.nextLong();
                        if (timestamp > -1) {
                            obj.setStartDate(new Date(timestamp));
                        }
                    } else {
                        obj.setStartDate(JsonUtils.stringToDate(reader.nextString()));
                    }
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("recorderType")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setRecorderType(reader.nextString());
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("recorderId")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setRecorderId(reader.nextString());
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("referenceId")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setReferenceId(reader.nextString());
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("duration")) {
                if (reader.peek() != JsonToken.NULL) {
                    // nextInt fails on a number that does not fit in an int, such as 3000000000.
                    obj.setDuration(reader.nextInt());
                } else {
                    reader.skipValue();
                }
            } else {
                // Unknown keys are skipped together with their whole value, including nested
                // objects and arrays.
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    /**
     * An object that already belongs to a realm with the same id is returned unchanged; any other
     * object is copied. The update flag only reaches copy.
     */
    public static com.solroro.wego.model.EBActivity copyOrUpdate(Realm realm, com.solroro.wego.model.EBActivity object, boolean update, Map<RealmObject,RealmObject> cache) {
        if (object.realm != null && object.realm.getId() == realm.getId()) {
            return object;
        }
        return copy(realm, object, update, cache);
    }

    /**
     * Always makes a new row. The source-to-copy pair goes into the cache before the links are
     * copied, so the entry is already present while the nested copies run with the same map.
     */
    public static com.solroro.wego.model.EBActivity copy(Realm realm, com.solroro.wego.model.EBActivity newObject, boolean update, Map<RealmObject,RealmObject> cache) {
        com.solroro.wego.model.EBActivity realmObject = realm.createObject(com.solroro.wego.model.EBActivity.class);
        cache.put(newObject, realmObject);
        RealmList<com.solroro.wego.model.DataPoint> dataPointsList = newObject.getDataPoints();
        // A null list copies nothing. Each item is reused from the cache when an earlier step of
        // this run already registered it; otherwise it is copied through the DataPoint proxy, and
        // the original order is kept.
        if (dataPointsList != null) {
            RealmList<com.solroro.wego.model.DataPoint> dataPointsRealmList = realmObject.getDataPoints();
            for (int i = 0; i < dataPointsList.size(); i++) {
                com.solroro.wego.model.DataPoint dataPointsItem = dataPointsList.get(i);
                com.solroro.wego.model.DataPoint cachedataPoints = (com.solroro.wego.model.DataPoint) cache.get(dataPointsItem);
                if (cachedataPoints != null) {
                    dataPointsRealmList.add(cachedataPoints);
                } else {
                    dataPointsRealmList.add(io.realm.DataPointRealmProxy.copyOrUpdate(realm, dataPointsList.get(i), update, cache));
                }
            }
        }
        com.solroro.wego.model.ActivityType activityTypeObj = newObject.getActivityType();
        // A null activityType leaves the new row's link unset.
        if (activityTypeObj != null) {
            com.solroro.wego.model.ActivityType cacheactivityType = (com.solroro.wego.model.ActivityType) cache.get(activityTypeObj);
            if (cacheactivityType != null) {
                realmObject.setActivityType(cacheactivityType);
            } else {
                realmObject.setActivityType(io.realm.ActivityTypeRealmProxy.copyOrUpdate(realm, activityTypeObj, update, cache));
            }
        }
        // Null values are replaced by defaults before being stored: a null date becomes Date(0)
        // and a null string becomes "", so a null recorderId is saved as an empty string.
        realmObject.setStartDate(newObject.getStartDate() != null ? newObject.getStartDate() : new java.util.Date(0L));
        realmObject.setRecorderType(newObject.getRecorderType() != null ? newObject.getRecorderType() : "");
        realmObject.setRecorderId(newObject.getRecorderId() != null ? newObject.getRecorderId() : "");
        realmObject.setReferenceId(newObject.getReferenceId() != null ? newObject.getReferenceId() : "");
        realmObject.setDuration(newObject.getDuration());
        return realmObject;
    }

    /**
     * Overwrites an existing managed row from newObject. The list is always cleared, and a null
     * source list leaves it empty. Unlike copy, a null activityType here actively clears the link,
     * and every nested copy is made with update set to true.
     */
    static com.solroro.wego.model.EBActivity update(Realm realm, com.solroro.wego.model.EBActivity realmObject, com.solroro.wego.model.EBActivity newObject, Map<RealmObject, RealmObject> cache) {
        RealmList<com.solroro.wego.model.DataPoint> dataPointsList = newObject.getDataPoints();
        RealmList<com.solroro.wego.model.DataPoint> dataPointsRealmList = realmObject.getDataPoints();
        dataPointsRealmList.clear();
        if (dataPointsList != null) {
            for (int i = 0; i < dataPointsList.size(); i++) {
                com.solroro.wego.model.DataPoint dataPointsItem = dataPointsList.get(i);
                com.solroro.wego.model.DataPoint cachedataPoints = (com.solroro.wego.model.DataPoint) cache.get(dataPointsItem);
                if (cachedataPoints != null) {
                    dataPointsRealmList.add(cachedataPoints);
                } else {
                    dataPointsRealmList.add(io.realm.DataPointRealmProxy.copyOrUpdate(realm, dataPointsList.get(i), true, cache));
                }
            }
        }
        com.solroro.wego.model.ActivityType activityTypeObj = newObject.getActivityType();
        if (activityTypeObj != null) {
            com.solroro.wego.model.ActivityType cacheactivityType = (com.solroro.wego.model.ActivityType) cache.get(activityTypeObj);
            if (cacheactivityType != null) {
                realmObject.setActivityType(cacheactivityType);
            } else {
                realmObject.setActivityType(io.realm.ActivityTypeRealmProxy.copyOrUpdate(realm, activityTypeObj, true, cache));
            }
        } else {
            realmObject.setActivityType(null);
        }
        // Uses the same defaults as copy: a null date becomes the epoch and null strings become
        // "".
        realmObject.setStartDate(newObject.getStartDate() != null ? newObject.getStartDate() : new java.util.Date(0L));
        realmObject.setRecorderType(newObject.getRecorderType() != null ? newObject.getRecorderType() : "");
        realmObject.setRecorderId(newObject.getRecorderId() != null ? newObject.getRecorderId() : "");
        realmObject.setReferenceId(newObject.getReferenceId() != null ? newObject.getReferenceId() : "");
        realmObject.setDuration(newObject.getDuration());
        return realmObject;
    }

    @Override
    public String toString() {
        // An invalid object returns a fixed text without reading any column.
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("EBActivity = [");
        stringBuilder.append("{dataPoints:");
        // The list appears only by its size and the link only as its type name or null; for
        // example, three points give {dataPoints:RealmList<DataPoint>[3]}.
        stringBuilder.append("RealmList<DataPoint>[").append(getDataPoints().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{activityType:");
        stringBuilder.append(getActivityType() != null ? "ActivityType" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{startDate:");
        stringBuilder.append(getStartDate());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{recorderType:");
        stringBuilder.append(getRecorderType());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{recorderId:");
        stringBuilder.append(getRecorderId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{referenceId:");
        stringBuilder.append(getReferenceId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{duration:");
        stringBuilder.append(getDuration());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // Uses the same three values that equals compares, so equal proxies always hash alike.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        // Combines the values with the usual 17 and 31 multipliers; a null path or table name
        // contributes 0.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // XOR of the high and low halves folds the long index into an int, so a small index such
        // as 5 contributes just 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // An exact class match is required, so an instance of any other class is never equal, even
        // one for the same row.
        if (o == null || getClass() != o.getClass()) return false;

        EBActivityRealmProxy aEBActivity = (EBActivityRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aEBActivity.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aEBActivity.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The same realm file, the same table and the same row index mean the same stored object,
        // whatever the field values are.
        if (row.getIndex() != aEBActivity.row.getIndex()) return false;

        return true;
    }

}
