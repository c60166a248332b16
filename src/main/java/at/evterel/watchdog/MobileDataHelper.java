/*
 * Reads and sets the mobile data switch through static methods. When hasSimCard reports no usable
 * SIM, setting does nothing and reading reports off. Below API 21, both reading and setting use
 * reflection on ConnectivityManager. From API 21 on, reading uses the global mobile_data setting
 * and setting is skipped. The ConnectivityManager is fetched lazily from MyService's app context
 * and cached in a static field.
 */
package at.evterel.watchdog;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Controls the data connection of the mobile device
 */
public class MobileDataHelper {

    /**
     * Filled on first use by getConnectivityManager and kept in this static field afterwards.
     */
    private static ConnectivityManager connectivityManager;

    public static void setMobileDataEnabled(boolean enabled) {
        if (hasSimCard()) {

            // From API 21 on, this method has no effect.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // call the hidden setMobileDataEnabled of the internal connectivity service
                try {
                    final ConnectivityManager conman = getConnectivityManager();
                    // Reads the manager's private mService field to get the internal service
                    // object, then calls its setMobileDataEnabled(boolean) by reflection.
                    final Field iConnectivityManagerField = conman.getClass().getDeclaredField("mService");
                    iConnectivityManagerField.setAccessible(true);
                    final Object iConnectivityManager = iConnectivityManagerField.get(conman);
                    final Class iConnectivityManagerClass = iConnectivityManager.getClass();

                    Method m = iConnectivityManagerClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(iConnectivityManager, enabled);
                } catch (Exception e) {
                    // Any reflective failure is only printed; the caller gets no sign that the
                    // state did not change.
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean isMobileDataEnabled() {

        if (hasSimCard()) {
            // On API 21+, the reflective path is never tried.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return isMobileDataOn();
            }
            try {
                final ConnectivityManager conman = getConnectivityManager();
                final Class conmanClass = conman.getClass();
                // getMobileDataEnabled is looked up on the manager's own class, unlike the setter,
                // which goes through mService.
                final Method getMobileDataEnabledMethod = conmanClass.getDeclaredMethod("getMobileDataEnabled");
                // Make the method callable
                getMobileDataEnabledMethod.setAccessible(true);
                // get the setting for "mobile data"
                return (Boolean) getMobileDataEnabledMethod.invoke(getConnectivityManager());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached when there is no usable SIM or after a reflective failure.
        return false;

    }

    /**
     * @return false if no SIM card is inserted or the SIM state is unknown, true otherwise.
     */
    public static boolean hasSimCard() {

        int simState = ((TelephonyManager) MyService.getAppContext().getSystemService(Context.TELEPHONY_SERVICE)).getSimState();
        boolean result = true;
        // Every other state leaves result true; for example, SIM_STATE_READY returns true.
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
                result = false; // No SIM card.
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                result = false;
                break;
        }

        return result;
    }

    /**
     * The first call fetches the service from MyService.getAppContext(); later calls return the
     * cached instance.
     */
    private static ConnectivityManager getConnectivityManager() {
        if (connectivityManager == null) {
            connectivityManager = ((ConnectivityManager) MyService.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE));
        }
        return connectivityManager;
    }

    private static boolean isMobileDataOn() {

        // only works on android API 21+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A missing setting reads as 0 and counts as off; only exactly 1 counts as on.
            int state = Settings.Global.getInt(MyService.getAppContext().getContentResolver(), "mobile_data", 0);
            return state == 1;
        } else {
            // isMobileDataEnabled calls this only on API 21+, so it never reaches this branch.
            return false;
        }
    }
}
