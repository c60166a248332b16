/*
 * Tests the secure-mode service. MainActivity starts it on pause and stops it on resume. While it
 * runs, it switches guarded features off, restores them on destroy, and undoes guarded features
 * turned on in the meantime. The service reads static toggles, so startSecureMode loads them from
 * preferences before creating and starting it. setUp points the service at the application and
 * switches Wi-Fi and Bluetooth on, so every test starts with both radios enabled.
 */
package at.evterel.watchdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {

    private Application app;
    private SharedPreferences prefs;
    private WifiManager wifi;
    private BluetoothAdapter bluetooth;
    private AudioManager audio;

    @Before
    public void setUp() {
        TestState.reset();
        app = RuntimeEnvironment.getApplication();
        // The service's static context must be set before loadToggleSettings reads preferences.
        MyService.setAppContext(app);
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        bluetooth = BluetoothAdapter.getDefaultAdapter();
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        wifi.setWifiEnabled(true);
        shadowOf(bluetooth).setEnabled(true);
    }

    private ServiceController<MyService> startSecureMode() {
        // Loads the static toggles first; without this call they stay as TestState cleared them.
        MyService.loadToggleSettings();
        // startCommand with flags 0 and start id 1 drives onStartCommand after onCreate.
        return Robolectric.buildService(MyService.class).create().startCommand(0, 1);
    }

    @Test
    public void leavingTheAppStartsSecureModeAndComingBackStopsIt() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // the launch's own resume already asked to stop it
        shadowOf(app).getNextStoppedService();

        main.pause();
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        main.resume();
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void serviceSwitchesGuardedFeaturesOffAndRestoresThemOnStop() throws Exception {
        // With saved_wifi and saved_bluetooth true, destroy is expected to turn both radios back
        // on.
        prefs.edit().putBoolean("saved_wifi", true).putBoolean("saved_bluetooth", true).commit();
        ServiceController<MyService> service = startSecureMode();
        assertTrue(MyService.running);
        assertFalse(wifi.isWifiEnabled());
        assertFalse(bluetooth.isEnabled());

        // the check task runs on the service's timer thread
        for (int i = 0; i < 100 && !(audio.isMicrophoneMute() && CameraHelper.state == 2); i++)
            Thread.sleep(20);
        // The loop above polls for up to 100 × 20 ms, about 2 s, until both the mute and
        // CameraHelper.state 2 are seen.
        assertTrue(audio.isMicrophoneMute());
        assertFalse(CameraHelper.isCameraAvailable());

        // destroy restores every guarded feature, including the microphone and the camera that the
        // timer task took.
        service.destroy();
        assertFalse(MyService.running);
        assertTrue(wifi.isWifiEnabled());
        assertTrue(bluetooth.isEnabled());
        assertFalse(audio.isMicrophoneMute());
        assertTrue(CameraHelper.isCameraAvailable());
    }

    private void broadcastTurningOn() {
        // Both radios are switched on first, so only a receiver can switch them off again.
        wifi.setWifiEnabled(true);
        shadowOf(bluetooth).setEnabled(true);
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLING));
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_ON));
        // Receivers run on the main looper, so it is idled before the test looks at the radios.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void turningOnWhileInSecureModeIsUndoneOnlyForGuardedFeatures() {
        // With no service running, the broadcasts change nothing.
        broadcastTurningOn();
        assertTrue(wifi.isWifiEnabled());
        assertTrue(bluetooth.isEnabled());

        // Bluetooth is not guarded here, so only Wi-Fi is switched back off.
        prefs.edit().putBoolean("toggle_bluetooth", false).commit();
        ServiceController<MyService> service = startSecureMode();
        broadcastTurningOn();
        assertFalse(wifi.isWifiEnabled());
        assertTrue(bluetooth.isEnabled());
        // Destroyed so the service does not stay running into the next test.
        service.destroy();
    }
}
