/*
 * Background service that keeps guarded radios and sensors off while it runs. The static toggle
 * fields hold each feature's guard setting loaded from preferences. onCreate turns guarded Wi-Fi
 * and Bluetooth off and starts a timer that runs ServiceCheckTask every 5 seconds.
 * disableFeatures, when called, switches off guarded mobile data, microphone and camera. onDestroy
 * stops the timer and turns features back on through restoreSavedStates. The running flag tells
 * TurnOnFunctionWhileInSecureModeReceivers whether to act.
 */
package at.evterel.watchdog;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.Timer;

public class MyService extends Service {
    Timer timer;
    public static boolean running;
    /**
     * As static ints all start at 0, so the first check of any of them can trigger
     * loadToggleSettings.
     */
    public static int wifiToggle, bluetoothToggle, mobileDataToggle, microphoneToggle, cameraToggle;
    static Context appContext;


    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    // 1 = guarded, 2 = not guarded, 0 = not loaded yet
    public static void loadToggleSettings(){
        // Each key becomes 1 or 2, so after this call no toggle is 0 again.
        wifiToggle = PreferenceHelper.loadPreferenceBoolean("toggle_wifi") ? 1 : 2;
        bluetoothToggle = PreferenceHelper.loadPreferenceBoolean("toggle_bluetooth") ? 1 : 2;
        mobileDataToggle = PreferenceHelper.loadPreferenceBoolean("toggle_mobiledata") ? 1 : 2;
        microphoneToggle = PreferenceHelper.loadPreferenceBoolean("toggle_microphone") ? 1 : 2;
        cameraToggle = PreferenceHelper.loadPreferenceBoolean("toggle_camera") ? 1 : 2;
    }

    /**
     * Static synchronized, sharing the class lock with disableFeatures, so a restore and a disable
     * never interleave.
     */
    private static synchronized void restoreSavedStates(){
        // Wi-Fi, Bluetooth and mobile data return only if guarded, currently off and their saved_
        // preference is true. The microphone and camera return whenever guarded and off, without a
        // saved flag.
        if (wifiToggle == 1 && !WifiHelper.isWifiEnabled() && PreferenceHelper.loadPreferenceBoolean("saved_wifi")) {
            WifiHelper.setWifiEnabled(true);
        }

        if (bluetoothToggle == 1 && !BluetoothHelper.isEnabled() && PreferenceHelper.loadPreferenceBoolean("saved_bluetooth")) {
            BluetoothHelper.setEnabled(true);
        }

        if (mobileDataToggle == 1 && !MobileDataHelper.isMobileDataEnabled() && PreferenceHelper.loadPreferenceBoolean("saved_mobiledata")) {
            MobileDataHelper.setMobileDataEnabled(true);
        }

        if (microphoneToggle == 1 && !MicrophoneHelper.isMicrophoneEnabled()) {
            MicrophoneHelper.setMicrophoneEnabled(true);
        }

        if (cameraToggle == 1 && !CameraHelper.isCameraAvailable()) {
            CameraHelper.setCameraAvailable(true);
        }
    }

    static synchronized void disableFeatures(){
        // Value 2 does nothing. On a first call with every toggle 0, this case loads all settings,
        // so the microphone and camera switches below already see 1 or 2. Only mobile data waits
        // for the next call.
        switch (mobileDataToggle){
            case 0:
                loadToggleSettings();
                break;
            case 1:
                if (MobileDataHelper.isMobileDataEnabled()) {
                    MobileDataHelper.setMobileDataEnabled(false);
                    DebugLog.log("Mobile Daten war an --> Ausgeschalten");
                }
                break;
        }

        switch (microphoneToggle){
            case 0:
                loadToggleSettings();
                break;
            case 1:
                if (MicrophoneHelper.isMicrophoneEnabled()) {
                    MicrophoneHelper.setMicrophoneEnabled(false);
                    DebugLog.log("Mikrofon war an --> Ausgeschalten");
                }

                break;
        }

        switch (cameraToggle){
            case 0:
                loadToggleSettings();
                break;
            case 1:
                if (CameraHelper.isCameraAvailable()) {
                    // Blocking keeps the camera held until restoreSavedStates releases it.
                    CameraHelper.setCameraAvailable(false);
                    DebugLog.log("Kamera war an --> Ausgeschalten");
                }
                break;
        }

    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // If the toggles are still 0 here, neither feature is touched.
        if (wifiToggle == 1 && WifiHelper.isWifiEnabled()) {
            WifiHelper.setWifiEnabled(false);
        }

        if (bluetoothToggle == 1 && BluetoothHelper.isEnabled()) {
            BluetoothHelper.setEnabled(false);
        }

        if(timer != null) timer.cancel();

        timer = new Timer();
        // The first run is immediate (delay 0), then one every 5000 ms on the timer's own thread.
        timer.schedule(new ServiceCheckTask(this), 0L, 5000L);

        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // timer is never null here, because onCreate always creates it. It is cancelled first, and
        // a check task still running finishes before the states are restored.
        timer.cancel();
        restoreSavedStates();
        // Cleared only after the restore, so the receiver keeps acting until the features are
        // back.
        running = false;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        running = true;
        // START_STICKY asks the system to recreate the service if it is killed. running is set
        // here, not in onCreate.
        return START_STICKY;
    }


}
