// Stand-in for the app store's licence check, not the real one.
package com.amazon.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * There is no licence server here, so every check is refused: with the check on, the activity shows
 * a "not licensed" dialog and finishes when it is closed.
 */
public class Kiwi
{
    /** The dialog id that the stand-in asks the activity to show. */
    private static final int NOT_LICENSED_DIALOG = 0x4B1;

    public static void onCreate(Activity activity, boolean checkLicense)
    {
        if (checkLicense)
            activity.showDialog(NOT_LICENSED_DIALOG);
    }

    public static Dialog onCreateDialog(final Activity activity, int id)
    {
        if (id != NOT_LICENSED_DIALOG)
            return null;

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Not licensed")
                .setMessage("This application is not licensed.")
                .setPositiveButton("Close", null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface d)
            {
                activity.finish();
            }
        });
        return dialog;
    }

    /** No licence activity is ever started, so no result belongs to the check. */
    public static boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {
        return false;
    }

    public static void onStart(Activity activity) {}
    public static void onResume(Activity activity) {}
    public static void onPause(Activity activity) {}
    public static void onStop(Activity activity) {}
    public static void onDestroy(Activity activity) {}
}
