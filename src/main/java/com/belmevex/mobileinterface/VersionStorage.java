/*
 * Stores and reads one version string in a private SharedPreferences file, under one key shared by
 * both methods. getVersion returns "0000" until writeVersion has stored a value.
 */
package com.belmevex.mobileinterface;

import android.content.Context;
import android.content.SharedPreferences;

public class VersionStorage {

    private static final String TAG = "VersionStorage";

    public static String getVersion(Context context) {
        String versionName = "stored_Version";
        SharedPreferences sharedPref =
                context.getSharedPreferences(
                        "com.belmevex.mobileinterface.stored_Version",
                        Context.MODE_PRIVATE);
        String versionNumber = sharedPref.getString(versionName, "0000");

        return versionNumber;
    }

    public static void writeVersion(Context context, String version) {
        String versionName = "stored_Version";
        SharedPreferences sharedPref =
                context.getSharedPreferences(
                        "com.belmevex.mobileinterface.stored_Version",
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(versionName, version);
        // apply writes to disk in the background, but later reads in the same process already see
        // the new value.
        editor.apply();
    }
}
