/*
 * Maps the User model onto table class_User. Each overridden getter and setter checks that the
 * realm is still valid, then reads or writes one column of the proxy's row, found by a static
 * index. initTable creates the ten columns when the table is absent. validateTable checks an
 * existing table and fills those indices, so it has to run before any proxy is used. The two JSON
 * readers each start by creating a fresh row through realm.createObject, then set only the fields
 * the input carries, using the same setters.
 */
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
 * Reads and writes User fields straight through the row of table class_User.
 * validateTable must have run before any accessor, since the column indices are static.
 */
public class UserRealmProxy extends com.solroro.wego.model.User {

    /**
     * Column positions are static and shared by every proxy. Each stays 0 until validateTable sets
     * it, and a later validateTable overwrites the values for all proxies.
     */
    private static long INDEX_FIRSTNAME;
    private static long INDEX_LASTNAME;
    private static long INDEX_EMAIL;
    private static long INDEX_PROFILEIMAGEPATH;
    private static long INDEX_BIRTHDAY;
    private static long INDEX_ISMALE;
    private static long INDEX_HEIGHTMETERS;
    private static long INDEX_ACCOUNTCREATED;
    private static long INDEX_MEMBERSINCE;
    private static long INDEX_STATSENTERED;

    @Override
    public String getFirstName() {
        // Validity is checked before the row is touched, and every accessor below does the same.
        realm.checkIfValid();
        return row.getString(INDEX_FIRSTNAME);
    }

    @Override
    public void setFirstName(String value) {
        realm.checkIfValid();
        row.setString(INDEX_FIRSTNAME, value);
    }

    @Override
    public String getLastName() {
        realm.checkIfValid();
        return row.getString(INDEX_LASTNAME);
    }

    @Override
    public void setLastName(String value) {
        realm.checkIfValid();
        row.setString(INDEX_LASTNAME, value);
    }

    @Override
    public String getEmail() {
        realm.checkIfValid();
        return row.getString(INDEX_EMAIL);
    }

    @Override
    public void setEmail(String value) {
        realm.checkIfValid();
        row.setString(INDEX_EMAIL, value);
    }

    @Override
    public String getProfileImagePath() {
        realm.checkIfValid();
        return row.getString(INDEX_PROFILEIMAGEPATH);
    }

    @Override
    public void setProfileImagePath(String value) {
        realm.checkIfValid();
        row.setString(INDEX_PROFILEIMAGEPATH, value);
    }

    @Override
    public Date getBirthday() {
        realm.checkIfValid();
        // A birthday that was missing when the row was built through createOrUpdateUsingJsonObject
        // comes back as the epoch, not null.
        return row.getDate(INDEX_BIRTHDAY);
    }

    @Override
    public void setBirthday(Date value) {
        realm.checkIfValid();
        row.setDate(INDEX_BIRTHDAY, value);
    }

    @Override
    public boolean isMale() {
        realm.checkIfValid();
        // The column and the JSON key are both named isMale, though the setter is setMale.
        return row.getBoolean(INDEX_ISMALE);
    }

    @Override
    public void setMale(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_ISMALE, value);
    }

    @Override
    public float getHeightMeters() {
        realm.checkIfValid();
        // Stored as FLOAT, so JSON doubles are narrowed on the way in.
        return row.getFloat(INDEX_HEIGHTMETERS);
    }

    @Override
    public void setHeightMeters(float value) {
        realm.checkIfValid();
        row.setFloat(INDEX_HEIGHTMETERS, value);
    }

    @Override
    public boolean isAccountCreated() {
        realm.checkIfValid();
        return row.getBoolean(INDEX_ACCOUNTCREATED);
    }

    @Override
    public void setAccountCreated(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_ACCOUNTCREATED, value);
    }

    @Override
    public Date getMemberSince() {
        realm.checkIfValid();
        return row.getDate(INDEX_MEMBERSINCE);
    }

    @Override
    public void setMemberSince(Date value) {
        realm.checkIfValid();
        row.setDate(INDEX_MEMBERSINCE, value);
    }

    @Override
    public boolean isStatsEntered() {
        realm.checkIfValid();
        return row.getBoolean(INDEX_STATSENTERED);
    }

    @Override
    public void setStatsEntered(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_STATSENTERED, value);
    }

    /**
     * Creates the table and its columns only when the table is absent; validateTable checks an
     * existing one.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_User")) {
            Table table = transaction.getTable("class_User");
            // In a new table the columns take positions 0 to 9 in this order, but validateTable
            // looks them up by name, so nothing relies on the order.
            table.addColumn(ColumnType.STRING, "firstName");
            table.addColumn(ColumnType.STRING, "lastName");
            table.addColumn(ColumnType.STRING, "email");
            table.addColumn(ColumnType.STRING, "profileImagePath");
            table.addColumn(ColumnType.DATE, "birthday");
            table.addColumn(ColumnType.BOOLEAN, "isMale");
            table.addColumn(ColumnType.FLOAT, "heightMeters");
            table.addColumn(ColumnType.BOOLEAN, "accountCreated");
            table.addColumn(ColumnType.DATE, "memberSince");
            table.addColumn(ColumnType.BOOLEAN, "statsEntered");
            table.setPrimaryKey("");
            return table;
        }
        // An existing table comes back unchanged even if its columns differ; only validateTable
        // detects that.
        return transaction.getTable("class_User");
    }

    /**
     * Checks that the table has exactly the 10 columns of the class and sets the column indices
     * that every accessor uses.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_User")) {
            // A missing table is reported as a migration need, while the column mismatches below
            // throw IllegalStateException.
            throw new RealmMigrationNeededException("The User class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_User");
        // The count must be exactly ten, so an extra column fails just as a missing one does.
        if (table.getColumnCount() != 10) {
            throw new IllegalStateException("Column count does not match");
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        // Collects name to type for all ten positions, which after the count check is every
        // column.
        for (long i = 0; i < 10; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }
        // An absent name maps to null, which also fails the comparison, so each check catches both
        // a missing column and a wrong type.
        if (columnTypes.get("firstName") != ColumnType.STRING) {
            throw new IllegalStateException("Missing column 'firstName' of type 'String'");
        }
        if (columnTypes.get("lastName") != ColumnType.STRING) {
            throw new IllegalStateException("Missing column 'lastName' of type 'String'");
        }
        if (columnTypes.get("email") != ColumnType.STRING) {
            throw new IllegalStateException("Missing column 'email' of type 'String'");
        }
        if (columnTypes.get("profileImagePath") != ColumnType.STRING) {
            throw new IllegalStateException("Missing column 'profileImagePath' of type 'String'");
        }
        if (columnTypes.get("birthday") != ColumnType.DATE) {
            throw new IllegalStateException("Missing column 'birthday' of type 'Date'");
        }
        if (columnTypes.get("isMale") != ColumnType.BOOLEAN) {
            throw new IllegalStateException("Missing column 'isMale' of type 'boolean'");
        }
        if (columnTypes.get("heightMeters") != ColumnType.FLOAT) {
            throw new IllegalStateException("Missing column 'heightMeters' of type 'float'");
        }
        if (columnTypes.get("accountCreated") != ColumnType.BOOLEAN) {
            throw new IllegalStateException("Missing column 'accountCreated' of type 'boolean'");
        }
        if (columnTypes.get("memberSince") != ColumnType.DATE) {
            throw new IllegalStateException("Missing column 'memberSince' of type 'Date'");
        }
        if (columnTypes.get("statsEntered") != ColumnType.BOOLEAN) {
            throw new IllegalStateException("Missing column 'statsEntered' of type 'boolean'");
        }
        // Indices are assigned only after every check passes, so a failed validation leaves the
        // previous values, initially 0, in place.
        INDEX_FIRSTNAME = table.getColumnIndex("firstName");
        INDEX_LASTNAME = table.getColumnIndex("lastName");
        INDEX_EMAIL = table.getColumnIndex("email");
        INDEX_PROFILEIMAGEPATH = table.getColumnIndex("profileImagePath");
        INDEX_BIRTHDAY = table.getColumnIndex("birthday");
        INDEX_ISMALE = table.getColumnIndex("isMale");
        INDEX_HEIGHTMETERS = table.getColumnIndex("heightMeters");
        INDEX_ACCOUNTCREATED = table.getColumnIndex("accountCreated");
        INDEX_MEMBERSINCE = table.getColumnIndex("memberSince");
        INDEX_STATSENTERED = table.getColumnIndex("statsEntered");
    }

    /**
     * Always creates a new row. Keys that are absent or null leave the field at its
     * default, except dates, which fall back to the epoch.
     */
    public static com.solroro.wego.model.User createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // The row is created before any key is read; if a getter throws JSONException later, the
        // row keeps the fields set so far.
        com.solroro.wego.model.User obj = realm.createObject(com.solroro.wego.model.User.class);
        // isNull is true both for an absent key and for JSON null, so either case leaves the
        // column at its default.
        if (!json.isNull("firstName")) {
            obj.setFirstName(json.getString("firstName"));
        }
        if (!json.isNull("lastName")) {
            obj.setLastName(json.getString("lastName"));
        }
        if (!json.isNull("email")) {
            obj.setEmail(json.getString("email"));
        }
        if (!json.isNull("profileImagePath")) {
            obj.setProfileImagePath(json.getString("profileImagePath"));
        }
        // Unlike the other fields, a date is always written. A string goes through
        // JsonUtils.stringToDate, any other value is read as epoch milliseconds, and an absent or
        // null key falls back to the epoch.
        if (!json.isNull("birthday")) {
            Object timestamp = json.get("birthday");
            if (timestamp instanceof String) {
                obj.setBirthday(JsonUtils.stringToDate((String) timestamp));
            } else {
                // For example, 86400000 becomes one day after the epoch.
                obj.setBirthday(new Date(json.getLong("birthday")));
            }
        } else {
            obj.setBirthday(new Date(0L));
        }
        if (!json.isNull("isMale")) {
            obj.setMale(json.getBoolean("isMale"));
        }
        if (!json.isNull("heightMeters")) {
            // Narrowed to float, so a value such as 1.7834 is stored as the nearest float.
            obj.setHeightMeters((float) json.getDouble("heightMeters"));
        }
        if (!json.isNull("accountCreated")) {
            obj.setAccountCreated(json.getBoolean("accountCreated"));
        }
        // Same three-way rule as birthday.
        if (!json.isNull("memberSince")) {
            Object timestamp = json.get("memberSince");
            if (timestamp instanceof String) {
                obj.setMemberSince(JsonUtils.stringToDate((String) timestamp));
            } else {
                obj.setMemberSince(new Date(json.getLong("memberSince")));
            }
        } else {
            obj.setMemberSince(new Date(0L));
        }
        if (!json.isNull("statsEntered")) {
            obj.setStatsEntered(json.getBoolean("statsEntered"));
        }
        return obj;
    }

    /**
     * Reads one JSON object; unknown keys and nulls are skipped.
     */
    public static com.solroro.wego.model.User createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // As in the JSONObject path, the row is made first, but here a date that is absent or null
        // is not set to the epoch.
        com.solroro.wego.model.User obj = realm.createObject(com.solroro.wego.model.User.class);
        reader.beginObject();
        while (reader.hasNext()) {
            // Keys may come in any order; a repeated key is read again, and its last value wins.
            String name = reader.nextName();
            // A known key with a null value fails the peek test and falls through to skipValue,
            // leaving the column at its default.
            if (name.equals("firstName") && reader.peek() != JsonToken.NULL) {
                obj.setFirstName(reader.nextString());
            } else if (name.equals("lastName") && reader.peek() != JsonToken.NULL) {
                obj.setLastName(reader.nextString());
            } else if (name.equals("email") && reader.peek() != JsonToken.NULL) {
                obj.setEmail(reader.nextString());
            } else if (name.equals("profileImagePath") && reader.peek() != JsonToken.NULL) {
                obj.setProfileImagePath(reader.nextString());
            } else if (name.equals("birthday") && reader.peek() != JsonToken.NULL) {
                // A number is taken as epoch milliseconds and anything else as a date string.
                if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    // Negative timestamps are dropped: -1 or -86400000 leave birthday unset, while
                    // 0 is kept as the epoch.
                    if (timestamp > -1) {
                        obj.setBirthday(new Date(timestamp));
                    }
                } else {
                    // Any token that is neither a number nor null is read as a string and parsed
                    // by JsonUtils.stringToDate.
                    obj.setBirthday(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("isMale") && reader.peek() != JsonToken.NULL) {
                // nextBoolean needs a literal true or false; a quoted string throws.
                obj.setMale(reader.nextBoolean());
            } else if (name.equals("heightMeters") && reader.peek() != JsonToken.NULL) {
                // Narrowed to float, as in the JSONObject path.
                obj.setHeightMeters((float) reader.nextDouble());
            } else if (name.equals("accountCreated") && reader.peek() != JsonToken.NULL) {
                obj.setAccountCreated(reader.nextBoolean());
            } else if (name.equals("memberSince") && reader.peek() != JsonToken.NULL) {
                // A number is taken as epoch milliseconds and anything else as a date string.
                if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    // Same cutoff as birthday: only timestamps of 0 or more are stored.
                    if (timestamp > -1) {
                        obj.setMemberSince(new Date(timestamp));
                    }
                } else {
                    obj.setMemberSince(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("statsEntered") && reader.peek() != JsonToken.NULL) {
                obj.setStatsEntered(reader.nextBoolean());
            } else {
                // skipValue consumes the whole value, nested objects and arrays included, so an
                // unknown key never leaves the reader inside it.
                reader.skipValue();
            }
        }
        // Consumes the closing brace, leaving the reader at the token after this object for a
        // caller that reads several objects in a row.
        reader.endObject();
        return obj;
    }

}
