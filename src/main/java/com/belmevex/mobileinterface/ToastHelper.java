/*
 * Shows a toast with the given text and duration on the activity's UI thread. The message is
 * always logged, but nothing is shown when the context is not an Activity.
 */
package com.belmevex.mobileinterface;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class ToastHelper {

    private static final String TAG = "ToastHelper";

    public static void makeText(final Context xContext, final String xMessage, final int xLength) {
        Log.d(TAG, "Toast sent with the message: " + xMessage);

        if (xContext instanceof Activity) {
            Activity tActivity = (Activity) xContext;
            tActivity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(xContext, xMessage, xLength).show();
                }
            });
        }
    }
}
