/*
 * Vibrates the device for the given number of milliseconds, and only logs when the vibrator
 * service or the hardware is absent.
 */
package com.belmevex.ibrowsermobile;

import android.content.Context;
import android.os.Vibrator;
import android.util.Log;

public class VibratorService {

    private static final String TAG = "VibratorService";

    public static void vibrate(Context context, long milliSeconds)
    {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if(vibrator != null && vibrator.hasVibrator()) {
            Log.d(TAG, "Vibrating for " + milliSeconds + " milliseconds.");
            vibrator.vibrate(milliSeconds);
        } else
        {
            Log.d(TAG, "Device hasn't a vibrator!");
        }
    }
}
