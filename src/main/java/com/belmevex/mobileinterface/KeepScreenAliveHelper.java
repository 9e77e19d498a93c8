/*
 * Sets or clears FLAG_KEEP_SCREEN_ON on the given activity's window, so the display stays lit
 * while that window is visible. A context that is not an Activity is only logged.
 */
package com.belmevex.mobileinterface;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.WindowManager;

public class KeepScreenAliveHelper {

    private static final String TAG = "KeepScreenAliveHelper";

    public static void keepScreenAlive(Context context, boolean keepScreenAlive) {
        if (context instanceof Activity) {
            final Activity tActivity = (Activity) context;
            if (keepScreenAlive) {
                Log.d(TAG, "Device keeps screen alive.");
                // Window flags are changed on the UI thread, so the change is posted and may take
                // effect after this method returns.
                tActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        tActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                });
            } else {
                Log.d(TAG, "Device doesn't keep screen alive.");
                tActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        tActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                });
            }
        } else {
            Log.w(TAG, "The context is not an activity!");
        }
    }
}
