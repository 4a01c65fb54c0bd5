/*
 * Shows a one-time dialog with the update notes and licence text for each app version code.
 * Whether it has been shown is stored in the default shared preferences under a key made from a
 * prefix plus the version code. OK stores that flag, so the dialog does not return for this
 * version. Cancel finishes the host activity without storing it. SplashScreen reads the same key
 * to decide whether to show an ad.
 */
package com.app.lingua5tech.speakfrench;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

public class EulaDialog {

    /**
     * Joined with the version code to form the preference key; SplashScreen builds the same key
     * with its own copy of this prefix, so the two strings must stay equal.
     */
    private String eulaPrefix = "eula_";
    private Activity activity;

    public EulaDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Looks up this app's own package; if the package manager reports the name as not found, the
     * trace is printed and null is returned.
     */
    private PackageInfo loadPackageInfo() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    public void show() {
        PackageInfo versionInfo = loadPackageInfo();

        // Example: version code 12 gives the key "eula_12", so a new version code brings the
        // dialog back even after an earlier acceptance.
        final String eulaKey = eulaPrefix + versionInfo.versionCode;
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        boolean hasBeenShown = prefs.getBoolean(eulaKey, false);
        if (!hasBeenShown) {
            String title = activity.getString(R.string.app_name) + " v" + versionInfo.versionName;
            String message =  activity.getString(R.string.updates) + "\n\n" + activity.getString(R.string.eula);
            new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean(eulaKey, true);
                            // commit writes synchronously, so the flag is stored before the dialog
                            // closes.
                            editor.commit();
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The flag stays unset here, so the dialog appears again on the next
                            // launch.
                            activity.finish();
                        }
                    })
                    .create()
                    .show();
        }
    }
}
