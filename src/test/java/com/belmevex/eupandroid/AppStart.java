/*
 * Runs the whole app start once as a smoke run, not a check: a full Robolectric lifecycle brings
 * up EUPActivity, the battery broadcast and ANDROID_ID are planted first so that their helpers
 * have values to read, and results go to the console instead of being asserted.
 */
package com.belmevex.eupandroid;

import android.content.Intent;
import android.os.BatteryManager;
import android.provider.Settings;
import android.widget.Toast;

import com.belmevex.ibrowsermobile.VibratorService;
import com.belmevex.mobileinterface.BatteryHelper;
import com.belmevex.mobileinterface.DeviceId;
import com.belmevex.mobileinterface.KeepScreenAliveHelper;
import com.belmevex.mobileinterface.NotificationHelper;
import com.belmevex.mobileinterface.ToastHelper;
import com.belmevex.mobileinterface.VersionStorage;
import com.belmevex.mobileinterface.VibratorHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start under Robolectric, its host here: EUPActivity is created, started and resumed,
 * then each helper is called once with it, as the Qt side does. Run it with the README's start
 * command; surefire's default includes leave it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        // Sends android.util.Log output to stdout so the helpers' logging shows in the run.
        ShadowLog.stream = System.out;
        EUPActivity activity = Robolectric.buildActivity(EUPActivity.class).create().start().resume().get();

        // Level 3 of scale 4 is made sticky so that checkBatteryLevel can read it back;
        // HelpersTest shows this gives 75.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 3).putExtra(BatteryManager.EXTRA_SCALE, 4));
        BatteryHelper.checkBatteryLevel(activity);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c9a1be0d24c76");
        System.out.println("DeviceId: " + DeviceId.getDeviceId(activity));
        KeepScreenAliveHelper.keepScreenAlive(activity, true);
        NotificationHelper.notify(activity, "Scanner ready");
        ToastHelper.makeText(activity, "Scanner ready", Toast.LENGTH_SHORT);
        VersionStorage.writeVersion(activity, "2.7.12.8");
        System.out.println("VersionStorage: " + VersionStorage.getVersion(activity));
        VibratorHelper.vibrate(activity, 150);
        VibratorService.vibrate(activity, 250);
    }
}
