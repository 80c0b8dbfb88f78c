package com.solroro.wego;

import android.app.Application;

import com.solroro.wego.manager.ActivityManager;
import com.ua.zenvenix.premium.Ua;

/**
 * Builds the web-service client once, with the client id and secret kept as settings, and sets the
 * managers up when the app starts and again at sign-out.
 */
public class EBApplication extends Application {

    private Ua mUa;

    @Override
    public void onCreate() {
        super.onCreate();
        mUa = Ua.getBuilder()
                .setContext(this)
                .setClientId(getString(R.string.ua_client_id))
                .setClientSecret(getString(R.string.ua_client_secret))
                .build();
        initializeManagers();
    }

    public Ua getUa() {
        return mUa;
    }

    public void initializeManagers() {
        ActivityManager.initialize(this);
    }
}
