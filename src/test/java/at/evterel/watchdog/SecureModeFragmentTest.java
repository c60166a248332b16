/*
 * Tests the secure-mode tab of MainActivity. Each row's bar, label, logo and sound follow the
 * device state and the stored toggles. Clicks switch Wi-Fi, Bluetooth, microphone, camera and,
 * below Lollipop, mobile data, and store each choice; a help overlay fades in and hides. launch
 * builds MainActivity through controller and picks out the fragment. idle advances the main looper
 * so animations and posted work run, while ShadowSystemClock.advanceBy moves time past
 * ClickThrottle's 600 ms window between clicks.
 */
package at.evterel.watchdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SecureModeFragmentTest {

    private Application app;
    private SharedPreferences prefs;
    private WifiManager wifi;
    private AudioManager audio;
    /**
     * Kept so the sound test can pause and resume the same activity.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        TestState.reset();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    }

    private SecureModeFragment launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments())
            if (f instanceof SecureModeFragment) return (SecureModeFragment) f;
        // Fails the test when the pager has not attached the tab.
        throw new AssertionError("no secure-mode tab");
    }

    private static void idle(long millis) {
        // Runs the main-looper work due within the given time, advancing the shadow clock with it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static int logo(ImageView view) {
        // Returns the resource id the shown drawable was created from, which tells the on and off
        // logos apart.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static ShadowMediaPlayer sound(SecureModeFragment fragment, String name) {
        // Reads soundPlayer's private player field by name. A null field yields null, so a release
        // can be asserted.
        MediaPlayer player = ReflectionHelpers.getField(fragment.soundPlayer, name);
        return player == null ? null : shadowOf(player);
    }

    @Test
    public void rowsShowDeviceStateAndStoredToggles() {
        // Wi-Fi is on and the microphone muted on the device, while Bluetooth is switched off in
        // preferences only.
        wifi.setWifiEnabled(true);
        audio.setMicrophoneMute(true);
        prefs.edit().putBoolean("toggle_bluetooth", false).commit();
        SecureModeFragment fragment = launch();
        View root = fragment.getView();

        // Toggled rows show progress 87 and untoggled ones 4; the muted microphone counts as
        // untoggled.
        assertEquals(87, fragment.wifiProgress.getProgress());
        assertEquals(4, fragment.bluetoothProgress.getProgress());
        assertEquals(4, fragment.microphoneProgress.getProgress());
        assertEquals(87, fragment.cameraProgress.getProgress());
        assertTrue(fragment.wifiProgress.isToggled());
        assertEquals(fragment.wifiColor, fragment.wifiLabel.getCurrentTextColor());
        assertFalse(fragment.bluetoothProgress.isToggled());
        // An untoggled row's label uses the shared inactiveColor, while a toggled one uses its own
        // row color.
        assertEquals(SecureModeFragment.inactiveColor, fragment.bluetoothLabel.getCurrentTextColor());
        assertEquals(R.drawable.logo_bluetooth_off, logo(fragment.bluetoothLogo));
        // At the default SDK level, the mobile-data row is hidden.
        assertEquals(View.GONE, root.findViewById(R.id.mobileDataZone).getVisibility());
        assertNotNull(root.findViewById(R.id.adViewTop).getBackground());
        assertNotNull(root.findViewById(R.id.adViewBottom).getBackground());

        // after layout every bar is fitted to its width and the labels follow the Wi-Fi bar
        for (MyProgressbar bar : fragment.progressBars) assertTrue(bar.isAnimated());
        float scale = fragment.wifiProgress.getScaleFactor();
        // The scale is the width over 400, and the height is 100 times the scale, truncated. An
        // 800-pixel bar gives scale 2.0 and height 200; a 750-pixel bar gives 1.875 and 187.
        assertEquals(fragment.wifiProgress.getWidth() / 400f, scale, 0.001f);
        assertEquals((int) (100 * scale), fragment.wifiProgress.getLayoutParams().height);
        for (TextView label : fragment.titleViews)
            assertEquals((int) (100 * scale), label.getLayoutParams().height);
    }

    @Test
    public void wifiRowSwitchesWifiAndIgnoresASecondQuickClick() {
        wifi.setWifiEnabled(true);
        SecureModeFragment fragment = launch();
        View zone = fragment.getView().findViewById(R.id.wifiZone);

        zone.performClick();
        // The second click falls inside the 600 ms throttle window and is dropped, so the row ends
        // untoggled instead of switching back on.
        zone.performClick();
        assertFalse(fragment.wifiProgress.isToggled());
        assertEquals(SecureModeFragment.inactiveColor, fragment.wifiLabel.getCurrentTextColor());
        assertEquals(SecureModeFragment.inactiveColor, fragment.wifiUnprotectedText.getCurrentTextColor());
        assertEquals(R.drawable.logo_wifi_off, logo(fragment.wifiLogo));
        // Both the toggle and the saved state are written as false.
        assertFalse(prefs.getBoolean("toggle_wifi", true));
        assertFalse(prefs.getBoolean("saved_wifi", true));
        assertFalse(wifi.isWifiEnabled());
        assertEquals(ShadowMediaPlayer.State.STARTED, sound(fragment, "lockSound").getState());
        // After 2500 ms of looper time, the bar's animation has reached the untoggled value 4.
        idle(2500);
        assertEquals(4, fragment.wifiProgress.getProgress());
    }

    @Test
    public void bluetoothRowSwitchesBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        SecureModeFragment fragment = launch();

        fragment.getView().findViewById(R.id.bluetoothZone).performClick();
        assertFalse(fragment.bluetoothProgress.isToggled());
        assertEquals(R.drawable.logo_bluetooth_off, logo(fragment.bluetoothLogo));
        assertFalse(prefs.getBoolean("toggle_bluetooth", true));
        assertFalse(prefs.getBoolean("saved_bluetooth", true));
        assertFalse(adapter.isEnabled());
        assertEquals(ShadowMediaPlayer.State.STARTED, sound(fragment, "lockSound").getState());
    }

    @Test
    public void microphoneRowMutesAndUnmutes() {
        SecureModeFragment fragment = launch();
        View zone = fragment.getView().findViewById(R.id.microphoneZone);

        zone.performClick();
        assertTrue(audio.isMicrophoneMute());
        assertFalse(prefs.getBoolean("toggle_microphone", true));
        assertEquals(R.drawable.logo_mic_off, logo(fragment.microphoneLogo));

        // Moves past the throttle window so that the second click is accepted.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        zone.performClick();
        assertFalse(audio.isMicrophoneMute());
        assertTrue(prefs.getBoolean("toggle_microphone", false));
        assertEquals(fragment.microphoneColor, fragment.microphoneLabel.getCurrentTextColor());
        assertEquals(R.drawable.logo_mic_on, logo(fragment.microphoneLogo));
        assertEquals(ShadowMediaPlayer.State.STARTED, sound(fragment, "unlockSound").getState());
    }

    @Test
    public void cameraRowHoldsTheCameraOpenAndReleasesIt() {
        SecureModeFragment fragment = launch();
        View zone = fragment.getView().findViewById(R.id.cameraZone);

        zone.performClick();
        assertFalse(CameraHelper.isCameraAvailable());
        assertFalse(prefs.getBoolean("toggle_camera", true));
        // The helper keeps the opened camera in a static field, and the same object is later
        // checked for release.
        android.hardware.Camera camera = ReflectionHelpers.getStaticField(CameraHelper.class, "camera");
        assertFalse(shadowOf(camera).isReleased());

        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        zone.performClick();
        assertTrue(CameraHelper.isCameraAvailable());
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(R.drawable.logo_cam_on, logo(fragment.cameraLogo));
    }

    /** A camera that another app holds. */
    @Implements(android.hardware.Camera.class)
    public static class BusyCamera {
        /**
         * Replaces Camera.open in tests that use this shadow, so every open attempt throws.
         */
        @Implementation
        protected static android.hardware.Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void cameraRowLeavesTheCameraAvailableWhenItCannotBeOpened() {
        SecureModeFragment fragment = launch();
        fragment.getView().findViewById(R.id.cameraZone).performClick();
        // The failed open leaves the camera reported as available.
        assertTrue(CameraHelper.isCameraAvailable());
    }

    @Test
    public void clickThrottleRejectsCallsWithin600msOfTheLastAcceptedOne() {
        // TestState set the clock to at least 1 s with lastClickTime 0, so the first call passes
        // and records the time.
        assertFalse(ClickThrottle.isThrottled());
        ShadowSystemClock.advanceBy(Duration.ofMillis(599));
        // 599 ms later it is still throttled, and the rejected call does not move the recorded
        // time.
        assertTrue(ClickThrottle.isThrottled());
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        // At exactly 600 ms it passes again and restarts the window, so an immediate repeat is
        // rejected.
        assertFalse(ClickThrottle.isThrottled());
        assertTrue(ClickThrottle.isThrottled());
    }

    @Test
    public void mobileDataRowIsHiddenOnLollipopAndLaterAndTheHelperReadsTheSetting() {
        SecureModeFragment fragment = launch();
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.mobileDataZone).getVisibility());
        // While hidden, the row has no click listener and its bar stays toggled.
        assertFalse(fragment.mobileDataProgress.hasOnClickListeners());
        assertTrue(fragment.mobileDataProgress.isToggled());

        Settings.Global.putInt(app.getContentResolver(), "mobile_data", 1);
        assertTrue(MobileDataHelper.isMobileDataEnabled());
        // At this SDK level, the setter leaves the global setting at 1.
        MobileDataHelper.setMobileDataEnabled(false);
        assertEquals(1, Settings.Global.getInt(app.getContentResolver(), "mobile_data", 0));
        Settings.Global.putInt(app.getContentResolver(), "mobile_data", 0);
        assertFalse(MobileDataHelper.isMobileDataEnabled());

        Settings.Global.putInt(app.getContentResolver(), "mobile_data", 1);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertFalse(MobileDataHelper.hasSimCard());
        // With no SIM, the helper reports mobile data as off whatever the setting holds; an
        // unknown SIM state also counts as no SIM.
        assertFalse(MobileDataHelper.isMobileDataEnabled());
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_UNKNOWN);
        assertFalse(MobileDataHelper.hasSimCard());
    }

    private static void drawFrame(View parent, View child) {
        // Draws the child once through the parent's protected drawChild, reached by reflection, on
        // a bitmap canvas the size of the parent; a view animation advances when its view is drawn
        // this way.
        Canvas canvas = new Canvas(Bitmap.createBitmap(parent.getWidth(), parent.getHeight(), Bitmap.Config.ARGB_8888));
        ReflectionHelpers.callInstanceMethod(parent, "drawChild", ClassParameter.from(Canvas.class, canvas),
                ClassParameter.from(View.class, child), ClassParameter.from(long.class, SystemClock.uptimeMillis()));
    }

    @Test
    public void mobileDataRowIsShownAndActsOnlyWithASimBelowLollipop() {
        SecureModeFragment fragment = launch();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // SDK_INT is a static field, so it is rewritten and onCreateView is run again to take the
        // pre-Lollipop branch.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.KITKAT);
        try {
            View root = fragment.onCreateView(fragment.getLayoutInflater(), null, null);
            assertEquals(View.VISIBLE, root.findViewById(R.id.mobileDataZone).getVisibility());
            // The click goes to the bar, which carries the listener on this branch.
            fragment.mobileDataProgress.performClick();
            assertFalse(fragment.mobileDataProgress.isToggled());
            assertFalse(prefs.getBoolean("toggle_mobiledata", true));
            assertFalse(prefs.getBoolean("saved_mobiledata", true));
            assertEquals(R.drawable.logo_mobile_data_off, logo(fragment.mobileDataLogo));

            // Without a SIM, the row is hidden again even below Lollipop.
            shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
            root = fragment.onCreateView(fragment.getLayoutInflater(), null, null);
            assertEquals(View.GONE, root.findViewById(R.id.mobileDataZone).getVisibility());
            assertFalse(fragment.mobileDataProgress.hasOnClickListeners());
            assertTrue(fragment.mobileDataProgress.isToggled());
        } finally {
            // Restored in finally so that a failed assertion cannot leave KITKAT in place for
            // later tests.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
    }

    @Test
    public void helpOverlayFadesInThenHidesAfterAClickAndStaysHidden() throws Exception {
        SecureModeFragment fragment = launch();
        View root = fragment.getView();
        RelativeLayout overlay = fragment.helpOverlay;
        // show_overlay defaults to true, so the overlay is up at launch.
        assertEquals(View.VISIBLE, overlay.getVisibility());

        // placed above the Bluetooth label once the bars are fitted
        Rect frame = new Rect();
        fragment.getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int[] anchor = new int[2];
        fragment.bluetoothLabel.getLocationInWindow(anchor);
        RelativeLayout.LayoutParams pic = (RelativeLayout.LayoutParams) root.findViewById(R.id.helppic1).getLayoutParams();
        // The picture's bottom margin is the window's visible bottom minus the label's top plus
        // the label's height. For example, bottom 1000, label top 600 and height 50 give 450.
        assertEquals(frame.bottom - anchor[1] + fragment.bluetoothLabel.getHeight(), pic.bottomMargin);

        // a click during the fade-in changes nothing
        overlay.performClick();
        assertTrue(prefs.getBoolean("show_overlay", true));

        // frames draw the overlay through its parent until one after the fade-in's end
        drawFrame(root, overlay);
        // 3500 ms of looper time passes the end of the fade-in, so the next draw completes it and
        // the draw after that leaves no animation.
        idle(3500);
        drawFrame(root, overlay);
        drawFrame(root, overlay);
        assertNull(overlay.getAnimation());

        overlay.performClick();
        // A click after the fade-in starts the fade-out and stores show_overlay as false.
        assertNotNull(overlay.getAnimation());
        assertFalse(prefs.getBoolean("show_overlay", true));
        // hidden from the listener's timer thread 1200 ms later
        Thread.sleep(1100);
        // At 1100 ms, the overlay must still be visible.
        idle(0);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // Polls for up to about 2 s, idling the looper each time so that work the timer hands to
        // the main thread can run.
        for (int i = 0; i < 100 && overlay.getVisibility() != View.GONE; i++) {
            Thread.sleep(20);
            idle(0);
        }
        assertEquals(View.GONE, overlay.getVisibility());

        // A fresh launch reads the stored false and keeps the overlay hidden.
        assertEquals(View.GONE, launch().helpOverlay.getVisibility());
    }

    @Test
    public void soundsArePreparedReleasedOnPauseAndRebuiltOnResume() {
        SecureModeFragment fragment = launch();
        assertEquals(ShadowMediaPlayer.State.PREPARED, sound(fragment, "lockSound").getState());
        assertEquals(ShadowMediaPlayer.State.PREPARED, sound(fragment, "unlockSound").getState());
        // The shadow is kept before pause, because the field is cleared on release.
        ShadowMediaPlayer lock = sound(fragment, "lockSound");

        controller.pause();
        // END is the shadow's state after release.
        assertEquals(ShadowMediaPlayer.State.END, lock.getState());
        assertNull(sound(fragment, "lockSound"));
        assertNull(sound(fragment, "unlockSound"));

        controller.resume();
        // Resume builds new players and prepares them again.
        assertEquals(ShadowMediaPlayer.State.PREPARED, sound(fragment, "lockSound").getState());
        assertEquals(ShadowMediaPlayer.State.PREPARED, sound(fragment, "unlockSound").getState());
    }
}
