/*
 * Broadcast receiver that, while MyService.running is set, switches Wi-Fi or Bluetooth straight
 * back off when a state broadcast reports it turning on and the feature is guarded. Each intent is
 * checked for both the Wi-Fi and the Bluetooth state extras. A missing extra reads as 0, which
 * matches neither turning-on state.
 */
package at.evterel.watchdog;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

public class TurnOnFunctionWhileInSecureModeReceivers extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (MyService.running) {

            if(intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0) == WifiManager.WIFI_STATE_ENABLING){
                // A toggle of 0 first loads the settings and then decides from the new value; 2
                // does nothing.
                switch(MyService.wifiToggle){
                    case 0:
                        MyService.loadToggleSettings();
                        if (MyService.wifiToggle == 1) {
                            WifiHelper.setWifiEnabled(false);
                            DebugLog.log("WIFI wurde aktiviert --> Ausgeschalten");
                        }
                        break;
                    case 1:
                        WifiHelper.setWifiEnabled(false);
                        DebugLog.log("WIFI wurde aktiviert --> Ausgeschalten");
                        break;
                }
            }

            if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0) == BluetoothAdapter.STATE_TURNING_ON) {
                // Same rule as for Wi-Fi: 0 loads and re-checks, 1 switches off at once, 2 is
                // ignored.
                switch (MyService.bluetoothToggle) {
                    case 0:
                        MyService.loadToggleSettings();
                        if(MyService.bluetoothToggle == 1){
                            BluetoothHelper.setEnabled(false);
                            DebugLog.log("Bluetooth wurde aktiviert --> Ausgeschalten");
                        }
                        break;
                    case 1:
                        BluetoothHelper.setEnabled(false);
                        DebugLog.log("Bluetooth wurde aktiviert --> Ausgeschalten");
                        break;
                }
            }
        }
    }
}
