package com.belmevex.eupandroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class EUPActivityTest {

    private final ActivityController<EUPActivity> controller = Robolectric.buildActivity(EUPActivity.class).setup();
    private final EUPActivity activity = controller.get();

    static Intent wedge(String key, String value) {
        return new Intent("com.belmevex.intentwedge.action")
                .addCategory("com.belmevex.intentwedge.category").putExtra(key, value);
    }

    @Test
    public void registersTheReceiverWhileResumed() {
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(wedge("k", "v")));
        int flags = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().get(0).flags;
        assertEquals(Context.RECEIVER_EXPORTED, flags & (Context.RECEIVER_EXPORTED | Context.RECEIVER_NOT_EXPORTED));
        controller.pause();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
    }

    @Test
    public void asksOnceForTheMissingPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.VIBRATE");
        activity.checkAllPermissions();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{"android.permission.READ_PHONE_STATE", "android.permission.POST_NOTIFICATIONS"},
                request.requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        EUPActivity granted = Robolectric.buildActivity(EUPActivity.class).setup().get();
        granted.checkAllPermissions();
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }

    @Test
    public void typesAScanIntoTheFocusedView() {
        EditText input = new EditText(activity);
        activity.setContentView(input);
        input.requestFocus();

        activity.sendBroadcast(wedge("com.belmevex.intentwedge.scan_output", "AB12"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EUPActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("AB12", started.getStringExtra("com.belmevex.intentwedge.scan_output"));

        controller.newIntent(started);
        assertEquals("AB12", input.getText().toString());
    }

    /** Dispatches wedge text and returns the key downs that reach the focused view. */
    private List<String> keyDowns(String text) {
        View view = new View(activity);
        view.setFocusableInTouchMode(true);
        activity.setContentView(view);
        view.requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> downs = new ArrayList<>();
        view.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() != KeyEvent.ACTION_UP) {
                String key = event.getAction() == KeyEvent.ACTION_MULTIPLE ? "multiple " + (int) event.getCharacters().charAt(0)
                        : String.valueOf(keyCode);
                downs.add((event.isCtrlPressed() ? "Ctrl+" : "") + key);
            }
            return true;
        });
        activity.dispatchKeyEvent(new KeyEvent(0, text, 0, 0));
        return downs;
    }

    @Test
    public void mapsWedgeTextToKeys() {
        assertEquals(List.of("Ctrl+" + KeyEvent.KEYCODE_A), keyDowns("\u0001"));
        assertEquals(List.of("multiple 127"), keyDowns("\u007f"));
        assertEquals(List.of("" + KeyEvent.KEYCODE_A, "Ctrl+" + KeyEvent.KEYCODE_B, "" + KeyEvent.KEYCODE_B),
                keyDowns("a\u0002b"));
    }
}
