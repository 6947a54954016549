package com.zenrador.ebtedge.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Builds and shows the app's alert dialogs.
 */
public final class DialogHelper {

    private DialogHelper() {
    }

    /** Shows an alert with a title, a message and an OK button. */
    public static void showAlert(Activity activity, String title, String message) {
        show(activity, new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null));
    }

    /** Shows a message whose OK button opens the app's page in the system settings. */
    public static void showSettingsAlert(final Activity activity, String message) {
        show(activity, new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null));
    }

    /** Shows a message whose button opens the app's page in the store. */
    public static void showDialog(final Activity activity, String title, String buttonText, String message) {
        show(activity, new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName()));
                        activity.startActivity(intent);
                    }
                }));
    }

    /** Shows the dialog on the UI thread (the web page's bridge calls in from another thread). */
    private static void show(Activity activity, final AlertDialog.Builder builder) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                builder.show();
            }
        });
    }
}
