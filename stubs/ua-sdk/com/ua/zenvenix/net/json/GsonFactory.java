/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.net.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.ua.zenvenix.user.User;
import com.ua.zenvenix.user.UserImpl;
import com.ua.zenvenix.workout.Workout;
import com.ua.zenvenix.workout.WorkoutImpl;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Date;

/**
 * Builds the Gson of the client: dates in the service's format, entity interfaces read as their
 * implementations, static and transient fields left out.
 */
public class GsonFactory {

    public static Gson newInstance() {
        GsonBuilder builder = new GsonBuilder();
        builder.excludeFieldsWithModifiers(Modifier.STATIC, Modifier.TRANSIENT);
        builder.registerTypeAdapter(Date.class, new DateAdapter());
        builder.registerTypeAdapter(User.class, new ImplementationAdapter<User>(UserImpl.class));
        builder.registerTypeAdapter(Workout.class, new ImplementationAdapter<Workout>(WorkoutImpl.class));
        return builder.create();
    }

    private static class ImplementationAdapter<T> implements JsonDeserializer<T> {

        private final Class<? extends T> mType;

        ImplementationAdapter(Class<? extends T> type) {
            mType = type;
        }

        @Override
        public T deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            return context.deserialize(json, mType);
        }
    }
}
