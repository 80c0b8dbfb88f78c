/*
 * Routes JSON-based object creation to the matching model proxy by comparing the requested class
 * against each of the nine supported model classes in turn. One method handles an already parsed
 * JSONObject and the other a streaming JsonReader. Both use the same chain of comparisons, and any
 * other class raises a RealmException.
 */
package io.realm;

import android.util.JsonReader;

import com.solroro.wego.model.ActivityType;
import com.solroro.wego.model.DataPoint;
import com.solroro.wego.model.DeviceCalories;
import com.solroro.wego.model.EBActivity;
import com.solroro.wego.model.Goals;
import com.solroro.wego.model.User;
import com.solroro.wego.model.UserSettings;
import com.solroro.wego.model.WaterConsumption;
import com.solroro.wego.model.WeightMeasurement;

import io.realm.exceptions.RealmException;
import io.realm.internal.RealmJson;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

class RealmJsonImpl implements RealmJson {

    @Override
    public <E extends RealmObject> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json,
            boolean update) throws JSONException {
        RealmObject object = null;
        // Matching uses equals on the exact Class, so a subclass of a model, including its own
        // proxy class, falls through to the exception.
        if (clazz.equals(EBActivity.class)) {
            object = EBActivityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(WaterConsumption.class)) {
            object = WaterConsumptionRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(User.class)) {
            object = UserRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(UserSettings.class)) {
            object = UserSettingsRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(DataPoint.class)) {
            object = DataPointRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(ActivityType.class)) {
            object = ActivityTypeRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(WeightMeasurement.class)) {
            object = WeightMeasurementRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(Goals.class)) {
            object = GoalsRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(DeviceCalories.class)) {
            object = DeviceCaloriesRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else {
            throw new RealmException("Could not find the generated proxy class for " + clazz);
        }
        return (E) object;
    }


    @Override
    public <E extends RealmObject> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
            throws IOException {
        RealmObject object = null;
        if (clazz.equals(EBActivity.class)) {
            object = EBActivityRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(WaterConsumption.class)) {
            object = WaterConsumptionRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(User.class)) {
            object = UserRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(UserSettings.class)) {
            object = UserSettingsRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(DataPoint.class)) {
            object = DataPointRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(ActivityType.class)) {
            object = ActivityTypeRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(WeightMeasurement.class)) {
            object = WeightMeasurementRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(Goals.class)) {
            object = GoalsRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(DeviceCalories.class)) {
            object = DeviceCaloriesRealmProxy.createUsingJsonStream(realm, reader);
        } else {
            // Thrown before anything is read, so the reader's position is unchanged when the class
            // is not supported.
            throw new RealmException("Could not find the generated proxy class for " + clazz);
        }
        return (E) object;
    }

}
