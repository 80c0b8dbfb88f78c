/*
 * Wraps one private SharedPreferences file, named by each subclass through getPreferencesName,
 * behind typed protected getters and setters. Every put opens its own editor and saves with apply,
 * so each write is a separate background save. Dates are kept as epoch milliseconds in a long
 * slot.
 */
package com.solroro.wego.manager;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public abstract class AbstractPreferencesManager {

    private SharedPreferences mSharedPreferences;

    public AbstractPreferencesManager(Context context) {
        // getPreferencesName is an abstract call made from the superclass constructor, so a
        // subclass must return its name without relying on its own instance fields, which are not
        // yet initialized at this point.
        mSharedPreferences = context.getSharedPreferences(
                getPreferencesName(), Context.MODE_PRIVATE);
    }

    public void clear() {
        // Removes every key in this preferences file only; apply updates memory at once and writes
        // to disk in the background.
        mSharedPreferences.edit().clear().apply();
    }

    protected abstract String getPreferencesName();

    protected String getString(String key) {
        return getString(key, null);
    }

    protected String getString(String key, String defaultValue) {
        return mSharedPreferences.getString(key, defaultValue);
    }

    protected boolean getBoolean(String key, boolean defaultValue) {
        return mSharedPreferences.getBoolean(key, defaultValue);
    }

    /**
     * A missing key reads as 0 here and in the long and float overloads, so callers cannot tell an
     * absent key from a stored zero.
     */
    protected int getInt(String key) {
        return getInt(key, 0);
    }

    protected int getInt(String key, int defaultValue) {
        return mSharedPreferences.getInt(key, defaultValue);
    }

    protected long getLong(String key) {
        return getLong(key, 0L);
    }

    protected long getLong(String key, long defaultValue) {
        return mSharedPreferences.getLong(key, defaultValue);
    }

    protected float getFloat(String key) {
        return getFloat(key, 0.0f);
    }

    protected float getFloat(String key, float defaultValue) {
        return mSharedPreferences.getFloat(key, defaultValue);
    }

    /**
     * A missing date defaults to the moment of this call, not to null.
     */
    protected Date getDate(String key) {
        return getDate(key, new Date());
    }

    protected Date getDate(String key, Date defaultValue) {
        long dateMillis = getLong(key);
        // A stored 0 counts as unset, so a date of exactly the epoch cannot round-trip and comes
        // back as defaultValue.
        if (dateMillis != 0) {
            return new Date(dateMillis);
        } else {
            return defaultValue;
        }
    }

    protected void putString(String key, String value) {
        mSharedPreferences.edit().putString(key, value).apply();
    }

    protected void putBoolean(String key, boolean value) {
        mSharedPreferences.edit().putBoolean(key, value).apply();
    }

    protected void putInt(String key, int value) {
        mSharedPreferences.edit().putInt(key, value).apply();
    }

    protected void putLong(String key, long value) {
        mSharedPreferences.edit().putLong(key, value).apply();
    }

    protected void putFloat(String key, float value) {
        mSharedPreferences.edit().putFloat(key, value).apply();
    }

    protected void putDate(String key, Date value) {
        // Stores milliseconds since the epoch; a null value throws NullPointerException here.
        putLong(key, value.getTime());
    }

}
