package at.evterel.watchdog;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceHelper {

    /**
     * Saves a boolean value in preferences
     */
    public static void savePreferenceBoolean(String key, boolean value) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyService.getAppContext());
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously, so the value is stored before this returns; callers on the
        // UI thread wait for the write.
        editor.commit();
    }

    /**
     * Loads a boolean value from preferences, true if not set
     */
    public static boolean loadPreferenceBoolean(String key) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyService.getAppContext());
        // An unset key reads as true, so every toggle and the help overlay start switched on.
        return settings.getBoolean(key, true);
    }
}
