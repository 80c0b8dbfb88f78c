package com.solroro.wego.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solroro.wego.manager.MigrationManager;
import com.solroro.wego.manager.UserManager;

/**
 * The start, and where sign-out returns. It migrates the old stored profile once, then opens the
 * main screen for a user whose account is made, else the sign-in flow.
 */
public class LauncherActivity extends Activity implements MigrationManager.OnMigrationCompleteListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MigrationManager migrationManager = new MigrationManager(this);
        if (migrationManager.needsMigration()) {
            migrationManager.performMigration(this, this);
        } else {
            onMigrationComplete();
        }
    }

    @Override
    public void onMigrationComplete() {
        boolean accountCreated = new UserManager(this).isAccountCreated();
        startActivity(new Intent(this, accountCreated ? MainActivity.class : LoginActivity.class));
        finish();
    }
}
