package com.solroro.wego.util;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows a simple alert with an OK button.
 */
public class AlertUtil {

    public static void showAlert(Context context, int messageResId) {
        showAlert(context, 0, messageResId);
    }

    public static void showAlert(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * A title of 0 means no title.
     */
    public static void showAlert(Context context, int titleResId, int messageResId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(messageResId)
                .setPositiveButton(android.R.string.ok, null);
        if (titleResId != 0) {
            builder.setTitle(titleResId);
        }
        builder.show();
    }
}
