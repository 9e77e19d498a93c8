/*
 * Returns a device identifier. From API 29 this is ANDROID_ID; on earlier versions it is the
 * telephony device id, with Build.SERIAL used when that id is null or reading it throws
 * SecurityException.
 */
package com.belmevex.mobileinterface;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

public class DeviceId {

    private static final String TAG = "DeviceId";

    public static String getDeviceId(Context context) {
        if (Build.VERSION.SDK_INT >= 29){
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            try
            {
                String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                if (deviceId != null) {
                    Log.d(TAG, "Device id: " + deviceId);
                    return deviceId;
                }
            } catch (SecurityException ex){
                Log.d(TAG, "Could not obtain device id!");
            }
            Log.d(TAG, "Device id: " + Build.SERIAL);

            return Build.SERIAL;
        }
    }
}
