/*
 * Reports whether a click comes within 600 ms of the last accepted one; only unthrottled calls
 * reset the stored time.
 */
package at.evterel.watchdog;

import android.os.SystemClock;

public class ClickThrottle {
    private static long lastClickTime = 0;

    public static boolean isThrottled(){
        if (SystemClock.elapsedRealtime() - lastClickTime < 600){
            return true;
        }

        lastClickTime = SystemClock.elapsedRealtime();
        return false;
    }
}
