/*
 * Clears the static state shared by the app's helpers, the click throttle and the service, and
 * moves the shadow clock past one second. Every test's setUp calls reset first, so each test
 * starts from cleared fields whatever the order in which tests run.
 */
package at.evterel.watchdog;

import android.os.SystemClock;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The helpers keep managers and state in static fields, which outlive one test's application;
 * this clears them and tells the host what the raw sounds are.
 */
final class TestState {

    static void reset() {
        // Every data source gets media info with a 150 ms duration, so the fragment's players can
        // be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(150, 0));
        // Nulled so the helpers fetch managers from the current test's application.
        ReflectionHelpers.setStaticField(WifiHelper.class, "wifiManager", null);
        ReflectionHelpers.setStaticField(BluetoothHelper.class, "adapter", null);
        ReflectionHelpers.setStaticField(MicrophoneHelper.class, "audioManager", null);
        ReflectionHelpers.setStaticField(MobileDataHelper.class, "connectivityManager", null);
        ReflectionHelpers.setStaticField(CameraHelper.class, "camera", null);
        CameraHelper.state = 0;
        ReflectionHelpers.setStaticField(ClickThrottle.class, "lastClickTime", 0L);
        MyService.running = false;
        MyService.appContext = null;
        // The toggles are cleared here; tests that start the service load them from preferences
        // first.
        MyService.wifiToggle = MyService.bluetoothToggle = MyService.mobileDataToggle = 0;
        MyService.microphoneToggle = MyService.cameraToggle = 0;
        // a device has been up for a while, so the first click is never throttled
        if (SystemClock.elapsedRealtime() < 1000)
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }
}
