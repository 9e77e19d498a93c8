/*
 * Receives broadcasts that carry the scanner action and category, finds the scan text in them and
 * starts EUPActivity in a new task with that text under the fixed scan_output extra. The text is
 * read from the key held in sScanOutputKey when that key is present. Otherwise every extra is
 * tried, and the first one whose string form passes validateData is used.
 */
package com.belmevex.eupandroid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Iterator;
import java.util.Set;

public class EUPBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "EUPBroadcastReceiver";
    /**
     * Static, so a key set through setScanOutputKey applies to every receiver instance.
     */
    private static String sScanOutputKey = "com.belmevex.intentwedge.scan_output";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if(context == null){
            return;
        }

        if(intent == null){
            return;
        }

        String action = intent.getAction();
        Set<String> categories = intent.getCategories();
        // getCategories returns null when the intent has no categories, hence the null check
        // before contains.
        if(action.equals("com.belmevex.intentwedge.action") && categories != null && categories.contains("com.belmevex.intentwedge.category")){
            if (intent.hasExtra(sScanOutputKey)){
                Intent startActivityIntent = new Intent(context, EUPActivity.class);
                startActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityIntent.putExtra("com.belmevex.intentwedge.scan_output", intent.getStringExtra(sScanOutputKey));
                // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-activity
                // context.
                context.startActivity(startActivityIntent);
            } else {
                Bundle bundle = intent.getExtras();
                if(bundle == null){
                    return;
                }
                Set<String> keys = bundle.keySet();
                if(keys == null){
                    return;
                }
                Iterator<String> keyIterator = keys.iterator();
                if(keyIterator == null){
                    return;
                }
                while (keyIterator.hasNext()) {
                    String key = keyIterator.next();
                    Object scannerOutputCandidate = bundle.get(key);
                    if (scannerOutputCandidate == null){
                        continue;
                    }
                    // Extras of any type are judged by their toString text.
                    final String scannerOutput = scannerOutputCandidate.toString();
                    if(validateData(scannerOutput)){
                        Intent startActivityIntent = new Intent(context, EUPActivity.class);
                        startActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivityIntent.putExtra("com.belmevex.intentwedge.scan_output", scannerOutput);
                        context.startActivity(startActivityIntent);
                        // Only the first qualifying extra is forwarded, and the key set's
                        // iteration order decides which one that is.
                        break;
                    }
                }
            }
        }
    }

    /**
     * A null or empty key restores the default instead of clearing the field.
     */
    public static void setScanOutputKey(String scanOutputKey){
        if(scanOutputKey == null || scanOutputKey.isEmpty()){
            sScanOutputKey = "com.belmevex.intentwedge.scan_output";
        } else {
            sScanOutputKey = scanOutputKey;
        }
    }

    public static String getScanOutputKey(){
        return sScanOutputKey;
    }

    /**
     * Accepts text of at least three characters whose first and last characters are both ASCII
     * control characters. For example, char 2, "12", char 13 passes, while "12" followed by char
     * 13 fails on its first character.
     */
    private boolean validateData(String data){
        if(data.length() < 3){
            return false;
        }

        int asciiChar = convertCharToASCII(data.charAt(0));
        if(asciiChar <= 31 || asciiChar == 127){
            asciiChar = convertCharToASCII(data.charAt(data.length() - 1));
            if(asciiChar <= 31 || asciiChar == 127){
                return true;
            }
        }
        return false;
    }

    private char convertASCIIToChar(int code){
        return  (char) code;
    }

    private int convertCharToASCII(char c){
        return (int) c;
    }
}
