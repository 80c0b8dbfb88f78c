package com.ua.zenvenix.premium.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ua.zenvenix.net.json.DateAdapter;
import com.ua.zenvenix.premium.tos.Tos;
import com.ua.zenvenix.premium.tos.TosAdapter;
import com.ua.zenvenix.premium.usertosacceptance.UserTosAcceptance;
import com.ua.zenvenix.premium.usertosacceptance.UserTosAcceptanceAdapter;

import java.lang.reflect.Modifier;
import java.util.Date;

/**
 * Each factory method builds a separate Gson that carries only one entity family's adapter plus
 * the shared Date adapter.
 */
public class GsonFactory extends com.ua.zenvenix.net.json.GsonFactory {


    /**
     * Create an instance of Gson with the correct type adapters and strategies
     *
     * @return an instance.
     */
    public static Gson newUserTosAcceptanceInstance() {
        // Every call returns a new instance, and nothing is cached between callers.
        GsonBuilder builder = new GsonBuilder();

        // Exclude all static and transient fields. This is especially important for the Parcelable Creator field
        builder.excludeFieldsWithModifiers(Modifier.STATIC, Modifier.TRANSIENT);

        // Register Type Adapters
        builder.registerTypeAdapter(UserTosAcceptance.class, new UserTosAcceptanceAdapter());

        // date stuff
        builder.registerTypeAdapter(Date.class, new DateAdapter());

        return builder.create();
    }

    /**
     * Create an instance of Gson with the correct type adapters and strategies
     *
     * @return an instance.
     */
    public static Gson newTosInstance() {
        // Both Tos parsers build their Gson here, so a change affects single and list parsing
        // alike.
        GsonBuilder builder = new GsonBuilder();

        // Exclude all static and transient fields. This is especially important for the Parcelable Creator field
        builder.excludeFieldsWithModifiers(Modifier.STATIC, Modifier.TRANSIENT);

        // Register Type Adapters
        builder.registerTypeAdapter(Tos.class, new TosAdapter());

        // date stuff
        builder.registerTypeAdapter(Date.class, new DateAdapter());

        return builder.create();
    }

}
