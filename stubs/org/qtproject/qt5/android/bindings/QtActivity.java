// Stand-in for Qt's host activity (Qt for Android's QtActivity), which no registry serves. It adds
// nothing to android.app.Activity: every member that EUPActivity calls through super is Activity's.
package org.qtproject.qt5.android.bindings;

import android.app.Activity;

/**
 * Empty body: Qt's QtActivity loads and starts the Qt app in onCreate, this one starts nothing.
 */
public class QtActivity extends Activity {
}
