/*
 * Checks each helper's visible effect through Robolectric shadows. JUnit builds a new instance for
 * every test method, so each test gets its own set-up EUPActivity. Inputs are planted in the
 * shadowed system first, such as a sticky battery intent or a Secure setting. Results are then
 * read back from the window flags, NotificationManager, ShadowToast and Vibrator shadows. The
 * Application context is passed where a helper should act on an Activity only.
 */
package com.belmevex.mobileinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.Toast;

import com.belmevex.eupandroid.EUPActivity;
import com.belmevex.ibrowsermobile.VibratorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The helpers that the Qt side calls, with the resumed EUPActivity as their context. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /**
     * setup() runs create, start, resume and visible, so every helper gets a resumed activity.
     */
    private final EUPActivity activity = Robolectric.buildActivity(EUPActivity.class).setup().get();
    private final Application application = RuntimeEnvironment.getApplication();

    @Test
    public void readsTheBatteryLevel() {
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 3).putExtra(BatteryManager.EXTRA_SCALE, 4));
        // Level 3 of scale 4 gives 75, so the helper turns level over scale into a percent.
        assertEquals(75, BatteryHelper.checkBatteryLevel(activity));
        // This sticky intent replaces the first one, and without EXTRA_SCALE the helper gives -1.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 3));
        assertEquals(-1, BatteryHelper.checkBatteryLevel(activity));
    }

    @Test
    public void givesTheAndroidId() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c9a1be0d24c76");
        assertEquals("5f3c9a1be0d24c76", DeviceId.getDeviceId(activity));
    }

    @Test
    public void keepsTheScreenOnWhenAsked() {
        KeepScreenAliveHelper.keepScreenAlive(activity, true);
        assertTrue(screenKeptOn());
        // Called with the Application, the flag stays set, so only an Activity's window is
        // changed.
        KeepScreenAliveHelper.keepScreenAlive(application, false);
        assertTrue(screenKeptOn());
        KeepScreenAliveHelper.keepScreenAlive(activity, false);
        assertFalse(screenKeptOn());
    }

    private boolean screenKeptOn() {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void replacesTheNotification() {
        NotificationHelper.notify(activity, "first");
        NotificationHelper.notify(activity, "second");
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both calls post under tag NotificationHelper and id 1337, so the second replaces the
        // first and one entry remains.
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getNotification("NotificationHelper", 1337);
        assertEquals("second", notification.extras.getString(Notification.EXTRA_TEXT));
        // The notification's channel must also be registered with the manager.
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
    }

    @Test
    public void showsTheToastOnActivitiesOnly() {
        ToastHelper.makeText(application, "hidden", Toast.LENGTH_SHORT);
        // A toast asked for with the Application context is not shown at all.
        assertEquals(0, ShadowToast.shownToastCount());
        ToastHelper.makeText(activity, "shown", Toast.LENGTH_SHORT);
        assertEquals("shown", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storesTheVersion() {
        // 0000 is what getVersion gives before any version is written.
        assertEquals("0000", VersionStorage.getVersion(activity));
        VersionStorage.writeVersion(activity, "2.7.12.8");
        assertEquals("2.7.12.8", VersionStorage.getVersion(activity));
    }

    @Test
    public void vibratesWhereTheDeviceCan() {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        VibratorHelper.vibrate(activity, 150);
        assertEquals(150, shadowOf(vibrator).getMilliseconds());
        VibratorService.vibrate(activity, 250);
        assertEquals(250, shadowOf(vibrator).getMilliseconds());

        // With no vibrator, both helpers skip vibrating, so the last recorded duration stays 250.
        shadowOf(vibrator).setHasVibrator(false);
        VibratorHelper.vibrate(activity, 350);
        VibratorService.vibrate(activity, 450);
        assertEquals(250, shadowOf(vibrator).getMilliseconds());
    }
}
