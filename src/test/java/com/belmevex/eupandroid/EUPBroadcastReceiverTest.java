package com.belmevex.eupandroid;

import static com.belmevex.eupandroid.EUPActivityTest.wedge;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EUPBroadcastReceiverTest {

    private final EUPActivity activity = Robolectric.buildActivity(EUPActivity.class).setup().get();

    @After
    public void restoreKey() {
        EUPBroadcastReceiver.setScanOutputKey(null);
    }

    /** Sends the broadcast to the running activity's receiver; returns the scan that it started. */
    private String scanOf(Intent broadcast) {
        activity.sendBroadcast(broadcast);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return started == null ? null : started.getStringExtra("com.belmevex.intentwedge.scan_output");
    }

    @Test
    public void readsTheConfiguredKey() {
        EUPBroadcastReceiver.setScanOutputKey("custom.key");
        assertEquals("X1", scanOf(wedge("custom.key", "X1").putExtra("com.belmevex.intentwedge.scan_output", "Y2")));
        EUPBroadcastReceiver.setScanOutputKey("");
        assertEquals("Y2", scanOf(wedge("custom.key", "X1").putExtra("com.belmevex.intentwedge.scan_output", "Y2")));
    }

    @Test
    public void takesTheFirstFramedExtraWithoutTheKey() {
        assertEquals("\u0002X9\u0003", scanOf(wedge("plain", "X9").putExtra("framed", "\u0002X9\u0003")));
        assertNull(scanOf(wedge("short", "\u0002\u0003").putExtra("open", "\u0002X9").putExtra("plain", "X9")));
    }

    @Test
    public void startsNothingForOtherBroadcasts() {
        Intent scan = wedge("com.belmevex.intentwedge.scan_output", "AB12");
        assertNull(scanOf(new Intent(scan).setAction("other.action")));
        assertNull(scanOf(new Intent("com.belmevex.intentwedge.action").putExtras(scan)));
    }
}
