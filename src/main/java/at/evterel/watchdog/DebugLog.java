/*
 * Writes verbose log messages under one fixed tag.
 */
package at.evterel.watchdog;

import android.util.Log;

public class DebugLog {
    public static void log(String logTxt){
        Log.v("MY LOG", logTxt);
    }
}
