/*
 * Static wrapper that reads and sets the Wi-Fi radio through a WifiManager fetched once from
 * MyService's app context and cached.
 */
package at.evterel.watchdog;

import android.content.Context;
import android.net.wifi.WifiManager;

public class WifiHelper {

    private static WifiManager wifiManager;

    public static void setWifiEnabled(boolean enabled) {
        getWifiManager().setWifiEnabled(enabled);
    }

    public static boolean isWifiEnabled() {
        return getWifiManager().isWifiEnabled();
    }

    /**
     * The first call fetches the service from MyService.getAppContext(); every later call reuses
     * the cached manager.
     */
    private static WifiManager getWifiManager() {
        if (wifiManager == null) {
            wifiManager = (WifiManager) MyService.getAppContext().getSystemService(Context.WIFI_SERVICE);
        }
        return wifiManager;
    }
}
