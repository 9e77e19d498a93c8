/*
 * Extends the Qt host activity so scanner text arrives as key presses, and asks at runtime for
 * each declared permission that is not yet granted. onCreate builds a broadcast receiver that
 * onResume registers and onPause unregisters. The receiver starts this activity with the scan text
 * in an extra, which onNewIntent turns into one text key event. dispatchKeyEvent then splits that
 * event into per-character key presses, and lone control characters become Ctrl combinations
 * through mapControlCharacters.
 */
package com.belmevex.eupandroid;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

import org.qtproject.qt5.android.bindings.QtActivity;

public class EUPActivity extends QtActivity {

    private static final String TAG = "EUPActivity";
    /**
     * Tags the request made by checkAllPermissions so onRequestPermissionsResult can recognise the
     * reply.
     */
    private final int mPermRequestCode = 1;
    private EUPBroadcastReceiver mReceiver = null;

    /**
     * Gathers every manifest-requested permission not yet granted and asks for them in one
     * request. Below API 23 permissions are granted at install time, so nothing happens there, and
     * nothing happens when all are already granted.
     */
    public void checkAllPermissions() {
        if (Build.VERSION.SDK_INT >= 23){
            try {
                String[] appPermissions = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;

                List<String> permissionsNeeded = new ArrayList<>();
                for (int i = 0; i < appPermissions.length; i++) {
                    String currentPermission = appPermissions[i];
                    if (checkSelfPermission(currentPermission) != PackageManager.PERMISSION_GRANTED) {
                        permissionsNeeded.add(currentPermission);
                    }
                }

                if (!permissionsNeeded.isEmpty()) {
                    // Example: with three requested permissions of which one is granted, only the
                    // other two are asked for, and the reply comes back with request code 1.
                    requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]), mPermRequestCode);
                }

            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A reply to this request with an empty permissions array means the request was
        // interrupted, so it is swallowed. Every other reply goes on to the superclass.
        if (requestCode == mPermRequestCode) {
            if (permissions.length == 0) {
                // Interrupted permission request, nothing to handle.
            } else {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Only ACTION_MULTIPLE events with KEYCODE_UNKNOWN are rewritten, since these carry a string
     * instead of a key. All other events go straight to the superclass.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event){
        // Intent Wedge multiple key codes event.
        if(event != null){
            if(event.getAction() == KeyEvent.ACTION_MULTIPLE){
                if(event.getKeyCode() == KeyEvent.KEYCODE_UNKNOWN){
                    char[] chars = event.getCharacters().toCharArray();
                    if(chars.length == 1){
                        // Single control character sent as Ctrl key combination
                        KeyEvent fakeEvent = mapControlCharacters(event);
                        // A null result, for chars 30, 31, 127 or any printable character, falls
                        // through to the superclass with the original event. Otherwise a down
                        // event and then its ACTION_UP copy complete one Ctrl key press.
                        if(fakeEvent != null){
                            super.dispatchKeyEvent(fakeEvent);
                            return super.dispatchKeyEvent(KeyEvent.changeAction(fakeEvent, KeyEvent.ACTION_UP));
                        }
                    } else if (chars.length > 1) {
                        // Example: char 2, 'A', '1', char 13 become Ctrl+B, the key events for A
                        // and 1, then Ctrl+M, in that order.
                        for (char c : chars) {
                            // Chars 0-31 and 127 are the ASCII control range. Each is rewrapped as
                            // a one-character text event and passed back through this method,
                            // which turns it into a Ctrl press in the single-character branch.
                            if(c <= 31 || c == 127){
                                // Control characters are dispatched one by one
                                KeyEvent fakeEvent = new KeyEvent(event.getEventTime(), new String(new char[]{c}), event.getDeviceId(), event.getFlags());
                                dispatchKeyEvent(fakeEvent);
                            } else {
                                // Map characters to current device keyboard
                                KeyCharacterMap keyCharacterMap = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD);
                                KeyEvent[] keyEvents = keyCharacterMap.getEvents(new char[]{c});
                                if (keyEvents != null) {
                                    for (KeyEvent k : keyEvents) {
                                        dispatchKeyEvent(k);
                                    }
                                } else {
                                    // No key codes available for this character
                                    KeyEvent fakeEvent = new KeyEvent(event.getEventTime(), new String(new char[]{c}), event.getDeviceId(), event.getFlags());
                                    // The recursive call sends this single printable character to
                                    // the superclass unchanged, because mapControlCharacters
                                    // returns null for it.
                                    dispatchKeyEvent(fakeEvent);
                                }
                            }
                        }
                        return true;
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The receiver is built before super.onCreate, so it exists before the first onResume
        // registers it.
        if(mReceiver == null) {
            //Set up broadcast receiver
            mReceiver = new EUPBroadcastReceiver();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // The scan text always arrives under this fixed key, whatever key the receiver read it
        // from. The KeyEvent constructor that takes a string creates an ACTION_MULTIPLE event with
        // KEYCODE_UNKNOWN, which dispatchKeyEvent expands.
        if(intent.hasExtra("com.belmevex.intentwedge.scan_output")){
            String scannerOutput = intent.getStringExtra("com.belmevex.intentwedge.scan_output");
            KeyEvent event = new KeyEvent(SystemClock.uptimeMillis(), scannerOutput, 0, 0);
            dispatchKeyEvent(event);
        } else {
            super.onNewIntent(intent);
        }
    }

    @Override
    protected void onPause()
    {
        //Unset broadcast receiver if set
        if(mReceiver != null) {
            // Pairs with the registration in onResume. mReceiver is set in onCreate, which runs
            // before both.
            unregisterReceiver(mReceiver);
        }
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        //Set up broadcast receiver if set
        if(mReceiver != null) {
            //Set broadcast intent filter
            IntentFilter filter = new IntentFilter();
            // Only broadcasts carrying both this action and this category reach the receiver.
            filter.addAction("com.belmevex.intentwedge.action");
            filter.addCategory("com.belmevex.intentwedge.category");
            if (Build.VERSION.SDK_INT > 25){
                //Register broadcast receiver exported, as the scanner service is another app
                registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                //Register broadcast receiver
                registerReceiver(mReceiver, filter);
            }
        }
        super.onResume();
    }

    /**
     * Returns the UTF-16 code unit, so control characters give 0-31 and DEL gives 127.
     */
    private int convertCharToASCII(char c){
        return (int) c;
    }

    // Maps ASCII control characters to the matching Ctrl key combination
    private KeyEvent mapControlCharacters(KeyEvent event){
        // 0 doubles as the no-mapping marker, so char 127 and every unmatched code yield null.
        int keyCode = 0;
        char keyChar = event.getCharacters().charAt(0);
        int keyASCIICode = convertCharToASCII(keyChar);
        switch (keyASCIICode) {
            case 0: keyCode = KeyEvent.KEYCODE_AT; break; // Ctrl+@
            case 1: keyCode = KeyEvent.KEYCODE_A; break; // Ctrl+A
            case 2: keyCode = KeyEvent.KEYCODE_B; break; // Ctrl+B
            case 3: keyCode = KeyEvent.KEYCODE_C; break; // Ctrl+C
            case 4: keyCode = KeyEvent.KEYCODE_D; break; // Ctrl+D
            case 5: keyCode = KeyEvent.KEYCODE_E; break; // Ctrl+E
            case 6: keyCode = KeyEvent.KEYCODE_F; break; // Ctrl+F
            case 7: keyCode = KeyEvent.KEYCODE_G; break; // Ctrl+G
            case 8: keyCode = KeyEvent.KEYCODE_H; break; // Ctrl+H
            case 9: keyCode = KeyEvent.KEYCODE_I; break; // Ctrl+I
            case 10: keyCode = KeyEvent.KEYCODE_J; break; // Ctrl+J
            case 11: keyCode = KeyEvent.KEYCODE_K; break; // Ctrl+K
            case 12: keyCode = KeyEvent.KEYCODE_L; break; // Ctrl+L
            case 13: keyCode = KeyEvent.KEYCODE_M; break; // Ctrl+M
            case 14: keyCode = KeyEvent.KEYCODE_N; break; // Ctrl+N
            case 15: keyCode = KeyEvent.KEYCODE_O; break; // Ctrl+O
            case 16: keyCode = KeyEvent.KEYCODE_P; break; // Ctrl+P
            case 17: keyCode = KeyEvent.KEYCODE_Q; break; // Ctrl+Q
            case 18: keyCode = KeyEvent.KEYCODE_R; break; // Ctrl+R
            case 19: keyCode = KeyEvent.KEYCODE_S; break; // Ctrl+S
            case 20: keyCode = KeyEvent.KEYCODE_T; break; // Ctrl+T
            case 21: keyCode = KeyEvent.KEYCODE_U; break; // Ctrl+U
            case 22: keyCode = KeyEvent.KEYCODE_V; break; // Ctrl+V
            case 23: keyCode = KeyEvent.KEYCODE_W; break; // Ctrl+W
            case 24: keyCode = KeyEvent.KEYCODE_X; break; // Ctrl+X
            case 25: keyCode = KeyEvent.KEYCODE_Y; break; // Ctrl+Y
            case 26: keyCode = KeyEvent.KEYCODE_Z; break; // Ctrl+Z
            case 27: keyCode = KeyEvent.KEYCODE_LEFT_BRACKET; break; // Ctrl+[
            case 28: keyCode = KeyEvent.KEYCODE_BACKSLASH; break; // Ctrl+\
            case 29: keyCode = KeyEvent.KEYCODE_RIGHT_BRACKET; break; // Ctrl+]
            case 127: keyCode = 0; break;
        }
        // Copies timing, repeat count, device, scan code, flags and source from the input, but is
        // always ACTION_DOWN with Ctrl held. For example, char 13 becomes KEYCODE_M with
        // META_CTRL_ON. The caller sends the up event.
        return (keyCode == 0) ? null : new KeyEvent(event.getDownTime(), event.getEventTime(), KeyEvent.ACTION_DOWN, keyCode, event.getRepeatCount(),
                KeyEvent.META_CTRL_ON, event.getDeviceId(), event.getScanCode(), event.getFlags(), event.getSource());
    }
}
