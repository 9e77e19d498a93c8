/*
 * Reads the current battery charge as a rounded percentage from the sticky ACTION_BATTERY_CHANGED
 * broadcast, and returns -1 when the level or scale extra is missing.
 */
package com.belmevex.mobileinterface;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.util.Log;

public class BatteryHelper {

    private static final String TAG = "BatteryHelper";

    public static int checkBatteryLevel(Context context) {
        // Registering a null receiver sets up no listener and only returns the last sticky battery
        // intent.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus;
        if (Build.VERSION.SDK_INT > 25){
            //Register with export flag on newer Android versions
            batteryStatus = context.registerReceiver(null, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            batteryStatus = context.registerReceiver(null, intentFilter);
        }

        int batteryLevel;
        final int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        final int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Example: level 37 of scale 50 gives 74. The -1 check below overrides any value computed
        // from missing extras.
        batteryLevel = Math.round((level / (float) scale) * 100);
        if (level == -1 || scale == -1) {
            batteryLevel = -1;
            Log.w(TAG, "Error reading battery level!");
        }

        Log.d(TAG, "Battery level: " + batteryLevel);
        return batteryLevel;
    }
}
