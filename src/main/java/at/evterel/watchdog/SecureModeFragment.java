/*
 * Builds the secure mode tab, with five rows for Wi-Fi, mobile data, Bluetooth, microphone and
 * camera, each with a progress bar, label, logo and status texts. onCreateView binds the views and
 * paints them from live device state and stored toggle preferences. It then attaches one toggle
 * listener per row, registers layout listeners for label sizing and the help overlay, and creates
 * the sound player. The toggle listeners read and write this fragment's package-private fields
 * directly and use its two static colours. Each pause starts MyService and each resume stops it.
 */
package at.evterel.watchdog;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

/**
 * This is the fragment that is shown in the secure mode tab
 */
public class SecureModeFragment extends Fragment {

    /**
     * Holds all five bars, including mobile data even when its zone is hidden; LabelLayoutListener
     * waits until each one reports isAnimated().
     */
    ArrayList<MyProgressbar> progressBars;
    /**
     * The five labels that LabelLayoutListener resizes once every bar is ready.
     */
    ArrayList<TextView> titleViews;

    MyProgressbar wifiProgress;
    MyProgressbar mobileDataProgress;
    MyProgressbar bluetoothProgress;
    MyProgressbar microphoneProgress;
    MyProgressbar cameraProgress;
    ImageView wifiLogo;
    ImageView mobileDataLogo;
    ImageView bluetoothLogo;
    ImageView microphoneLogo;
    ImageView cameraLogo;
    /**
     * Row colours, set in bindViews and reused by the toggle listeners and updateToggleStates for
     * a row that is toggled on.
     */
    int wifiColor;
    int mobileDataColor;
    int bluetoothColor;
    int microphoneColor;
    int cameraColor;
    TextView wifiLabel;
    TextView mobileDataLabel;
    TextView bluetoothLabel;
    TextView microphoneLabel;
    TextView cameraLabel;
    TextView wifiUnprotectedText;
    TextView mobileDataUnprotectedText;
    TextView bluetoothUnprotectedText;
    TextView microphoneUnprotectedText;
    TextView cameraUnprotectedText;
    TextView wifiSafeText;
    TextView mobileDataSafeText;
    TextView bluetoothSafeText;
    TextView microphoneSafeText;
    TextView cameraSafeText;
    /**
     * Null until the end of onCreateView; every user checks for null first.
     */
    SoundPlayer soundPlayer;
    /**
     * Fades in until the user taps it; HelpOverlayClickListener then stores show_overlay as false,
     * so later views hide it.
     */
    RelativeLayout helpOverlay;
    /**
     * Row tap targets, used only inside this class, which is why they stay private.
     */
    private RelativeLayout wifiZone;
    private RelativeLayout mobileDataZone;
    private RelativeLayout bluetoothZone;
    private RelativeLayout microphoneZone;
    private RelativeLayout cameraZone;

    /**
     * Shared with the toggle listeners: inactiveColor paints the labels and texts of an off row,
     * and activeColor paints the unprotected text of an on row.
     */
    static final int inactiveColor = Color.parseColor("#b3b3b3");
    static final int activeColor = Color.parseColor("#ffffff");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.section_secure_mode, container, false);

        // bindViews must run first because every later step uses the fields it fills;
        // updateToggleStates then overwrites the label colours bindViews set.
        bindViews(rootView);
        this.updateToggleStates();
        this.setupClickListeners();
        this.setupLabelLayout();
        setupHelpOverlay(rootView);


        // soundPlayer is created only here, so onResume and onPause check it for null.
        this.soundPlayer = new SoundPlayer(getActivity());

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Back in the tab: secure mode ends and the service restores the saved states.
        getActivity().stopService(new Intent(getActivity(), MyService.class));

        // Reopens the players closed in onPause; on first show, onCreateView has already created
        // soundPlayer.
        if (this.soundPlayer != null)
            this.soundPlayer.initPlayers();
    }

    @Override
    public void onPause() {
        // Closed before the service starts and reopened in onResume.
        if (this.soundPlayer != null)
            this.soundPlayer.close();

        // The app leaves the foreground: secure mode guards the current toggles.
        MyService.loadToggleSettings();
        getActivity().startService(new Intent(getActivity(), MyService.class));

        super.onPause();
    }

    /**
     * Sets each bar's fill from the live device state, then the toggle and colours from the stored
     * toggle_* preferences. Every key reads true until stored, so a fresh install starts with all
     * rows toggled on. Fill and toggle can therefore differ, for example Wi-Fi off while
     * toggle_wifi is true.
     */
    private void updateToggleStates() {

        // get state from Services
        this.wifiProgress.setFilledInstant(WifiHelper.isWifiEnabled());

        // check for a simcard and android version
        if (MobileDataHelper.hasSimCard() && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Same condition as in setupClickListeners, so the row is shown exactly when its bar
            // gets a click listener.
            this.mobileDataZone.setVisibility(View.VISIBLE);
            this.mobileDataProgress.setFilledInstant(MobileDataHelper.isMobileDataEnabled());
        } else {
            // Hidden on API 21+ or without a usable SIM; the bar's fill is then left untouched.
            this.mobileDataZone.setVisibility(View.GONE);
        }

        this.bluetoothProgress.setFilledInstant(BluetoothHelper.isEnabled());
        this.microphoneProgress.setFilledInstant(MicrophoneHelper.isMicrophoneEnabled());
        this.cameraProgress.setFilledInstant(CameraHelper.isCameraAvailable());

        // apply the stored toggle states
        if (!PreferenceHelper.loadPreferenceBoolean("toggle_wifi")) {
            // Only the off branch sets a logo; the on branch keeps whatever image the ImageView
            // already has.
            this.wifiProgress.setToggled(false);
            this.wifiLabel.setTextColor(inactiveColor);
            this.wifiLogo.setImageResource(R.drawable.logo_wifi_off);
            this.wifiUnprotectedText.setTextColor(inactiveColor);
            this.wifiUnprotectedText.setAlpha(0.3f);
        } else {
            this.wifiProgress.setToggled(true);
            this.wifiLabel.setTextColor(this.wifiColor);
            this.wifiUnprotectedText.setTextColor(activeColor);
            this.wifiUnprotectedText.setAlpha(1.0f);
        }

        // A hidden row is forced on regardless of toggle_mobiledata; for example, on API 23 with a
        // SIM the short-circuit skips reading the preference.
        if (!MobileDataHelper.hasSimCard() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                || PreferenceHelper.loadPreferenceBoolean("toggle_mobiledata")) {
            this.mobileDataProgress.setToggled(true);
            this.mobileDataLabel.setTextColor(this.mobileDataColor);
            this.mobileDataUnprotectedText.setTextColor(activeColor);
            this.mobileDataUnprotectedText.setAlpha(1.0f);
        } else {
            this.mobileDataProgress.setToggled(false);
            this.mobileDataLabel.setTextColor(inactiveColor);
            this.mobileDataLogo.setImageResource(R.drawable.logo_mobile_data_off);
            this.mobileDataUnprotectedText.setTextColor(inactiveColor);
        }

        // Same pattern for Bluetooth, microphone and camera: the off branch sets the off logo and
        // inactive colours, and the on branch restores the row colour and full opacity.
        if (!PreferenceHelper.loadPreferenceBoolean("toggle_bluetooth")) {
            this.bluetoothProgress.setToggled(false);
            this.bluetoothLabel.setTextColor(inactiveColor);
            this.bluetoothLogo.setImageResource(R.drawable.logo_bluetooth_off);
            this.bluetoothUnprotectedText.setTextColor(inactiveColor);
        } else {
            this.bluetoothProgress.setToggled(true);
            this.bluetoothLabel.setTextColor(this.bluetoothColor);
            this.bluetoothUnprotectedText.setTextColor(activeColor);
            this.bluetoothUnprotectedText.setAlpha(1.0f);
        }

        if (!PreferenceHelper.loadPreferenceBoolean("toggle_microphone")) {
            this.microphoneProgress.setToggled(false);
            this.microphoneLabel.setTextColor(inactiveColor);
            this.microphoneLogo.setImageResource(R.drawable.logo_mic_off);
            this.microphoneUnprotectedText.setTextColor(inactiveColor);
        } else {
            this.microphoneProgress.setToggled(true);
            this.microphoneLabel.setTextColor(this.microphoneColor);
            this.microphoneUnprotectedText.setTextColor(activeColor);
            this.microphoneUnprotectedText.setAlpha(1.0f);
        }

        if (!PreferenceHelper.loadPreferenceBoolean("toggle_camera")) {
            this.cameraProgress.setToggled(false);
            this.cameraLabel.setTextColor(inactiveColor);
            this.cameraLogo.setImageResource(R.drawable.logo_cam_off);
            this.cameraUnprotectedText.setTextColor(inactiveColor);
        } else {
            this.cameraProgress.setToggled(true);
            this.cameraLabel.setTextColor(this.cameraColor);
            this.cameraUnprotectedText.setTextColor(activeColor);
            this.cameraUnprotectedText.setAlpha(1.0f);
        }
    }

    /**
     * Wi-Fi, Bluetooth, microphone and camera listen on their whole zone; mobile data listens only
     * on its progress bar.
     */
    private void setupClickListeners() {

        this.wifiZone.setOnClickListener(new WifiToggleListener(this));
        this.bluetoothZone.setOnClickListener(new BluetoothToggleListener(this));

        // Matches the visibility check in updateToggleStates; otherwise the mobile data bar gets
        // no listener.
        if (MobileDataHelper.hasSimCard() && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            this.mobileDataProgress.setOnClickListener(new MobileDataToggleListener(this));

        this.microphoneZone.setOnClickListener(new MicrophoneToggleListener(this));
        this.cameraZone.setOnClickListener(new CameraToggleListener(this));

    }


    /**
     * LabelLayoutListener unregisters itself from wifiLabel, so it must be added to that same
     * view's observer.
     */
    private void setupLabelLayout() {
        final LabelLayoutListener listener = new LabelLayoutListener(this);
        this.wifiLabel.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    /**
     * Looks up every view, loads the two banner ads and gives the safe and unprotected texts a
     * white starting colour. It also gives the labels their row colour and fills progressBars and
     * titleViews.
     */
    private void bindViews(View rootView) {

        // Each banner gets its own default AdRequest.
        AdView adViewTop = (AdView) rootView.findViewById(R.id.adViewTop);
        AdRequest adRequest = new AdRequest.Builder().build();
        adViewTop.loadAd(adRequest);

        AdView adViewBottom = (AdView) rootView.findViewById(R.id.adViewBottom);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        adViewBottom.loadAd(adRequest1);

        this.wifiZone = (RelativeLayout) rootView.findViewById(R.id.wifiZone);
        this.mobileDataZone = (RelativeLayout) rootView.findViewById(R.id.mobileDataZone);
        this.bluetoothZone = (RelativeLayout) rootView.findViewById(R.id.bluetoothZone);
        this.microphoneZone = (RelativeLayout) rootView.findViewById(R.id.microphoneZone);
        this.cameraZone = (RelativeLayout) rootView.findViewById(R.id.cameraZone);

        this.wifiProgress = (MyProgressbar) rootView.findViewById(R.id.pbWifi);
        this.mobileDataProgress = (MyProgressbar) rootView.findViewById(R.id.pbMobileData);
        this.bluetoothProgress = (MyProgressbar) rootView.findViewById(R.id.pbBluetooth);
        this.microphoneProgress = (MyProgressbar) rootView.findViewById(R.id.pbMicrophone);
        this.cameraProgress = (MyProgressbar) rootView.findViewById(R.id.pbCamera);

        this.wifiLabel = (TextView) rootView.findViewById(R.id.tvWifi);
        this.mobileDataLabel = (TextView) rootView.findViewById(R.id.tvMobileData);
        this.bluetoothLabel = (TextView) rootView.findViewById(R.id.tvBluetooth);
        this.microphoneLabel = (TextView) rootView.findViewById(R.id.tvMicrophone);
        this.cameraLabel = (TextView) rootView.findViewById(R.id.tvCamera);

        this.wifiSafeText = (TextView) rootView.findViewById(R.id.tvWifiSafe);
        this.wifiSafeText.setTextColor(ContextCompat.getColor(this.getContext(), android.R.color.white));
        this.mobileDataSafeText = (TextView) rootView.findViewById(R.id.tvMobileDataSafe);
        this.mobileDataSafeText.setTextColor(ContextCompat.getColor(this.getContext(), android.R.color.white));
        this.bluetoothSafeText = (TextView) rootView.findViewById(R.id.tvBluetoothSafe);
        this.bluetoothSafeText.setTextColor(ContextCompat.getColor(this.getContext(), android.R.color.white));
        this.microphoneSafeText = (TextView) rootView.findViewById(R.id.tvMicrophoneSafe);
        this.microphoneSafeText.setTextColor(ContextCompat.getColor(this.getContext(), android.R.color.white));
        this.cameraSafeText = (TextView) rootView.findViewById(R.id.tvCameraSafe);
        this.cameraSafeText.setTextColor(ContextCompat.getColor(this.getContext(), android.R.color.white));

        this.wifiUnprotectedText = (TextView) rootView.findViewById(R.id.tvWifiUn);
        this.wifiUnprotectedText.setTextColor(ContextCompat.getColor(this.getContext(), android.R.color.white));
        this.mobileDataUnprotectedText = (TextView) rootView.findViewById(R.id.tvMobileDataUn);
        this.mobileDataUnprotectedText.setTextColor(ContextCompat.getColor(this.getContext(), android.R.color.white));
        this.bluetoothUnprotectedText = (TextView) rootView.findViewById(R.id.tvBluetoothUn);
        this.bluetoothUnprotectedText.setTextColor(ContextCompat.getColor(this.getContext(), android.R.color.white));
        this.microphoneUnprotectedText = (TextView) rootView.findViewById(R.id.tvMicrophoneUn);
        this.microphoneUnprotectedText.setTextColor(ContextCompat.getColor(this.getContext(), android.R.color.white));
        this.cameraUnprotectedText = (TextView) rootView.findViewById(R.id.tvCameraUn);
        this.cameraUnprotectedText.setTextColor(ContextCompat.getColor(this.getContext(), android.R.color.white));

        this.wifiLogo = (ImageView) rootView.findViewById(R.id.logoWifi);
        this.mobileDataLogo = (ImageView) rootView.findViewById(R.id.logoMobileData);
        this.bluetoothLogo = (ImageView) rootView.findViewById(R.id.logoBluetooth);
        this.microphoneLogo = (ImageView) rootView.findViewById(R.id.logoMicrophone);
        this.cameraLogo = (ImageView) rootView.findViewById(R.id.logoCamera);

        // Parsed once per view creation and kept in int fields for the listeners.
        this.wifiColor = Color.parseColor("#f0770b");
        this.mobileDataColor = Color.parseColor("#e74723");
        this.bluetoothColor = Color.parseColor("#dd41a8");
        this.microphoneColor = Color.parseColor("#68bcb9");
        this.cameraColor = Color.parseColor("#35c34c");

        this.wifiLabel.setTextColor(this.wifiColor);
        this.mobileDataLabel.setTextColor(this.mobileDataColor);
        this.bluetoothLabel.setTextColor(this.bluetoothColor);
        this.microphoneLabel.setTextColor(this.microphoneColor);
        this.cameraLabel.setTextColor(this.cameraColor);

        // Both lists are rebuilt on each onCreateView, so they hold the views of the current
        // layout.
        this.progressBars = new ArrayList<>();
        this.progressBars.add(this.wifiProgress);
        this.progressBars.add(this.mobileDataProgress);
        this.progressBars.add(this.bluetoothProgress);
        this.progressBars.add(this.microphoneProgress);
        this.progressBars.add(this.cameraProgress);

        this.titleViews = new ArrayList<>();
        this.titleViews.add(this.wifiLabel);
        this.titleViews.add(this.mobileDataLabel);
        this.titleViews.add(this.bluetoothLabel);
        this.titleViews.add(this.microphoneLabel);
        this.titleViews.add(this.cameraLabel);

        this.helpOverlay = (RelativeLayout) rootView.findViewById(R.id.helpOverlay);
    }

    /**
     * Hides the overlay when show_overlay is false; otherwise it fades the overlay in and wires up
     * dismissal. The preference reads true until HelpOverlayClickListener stores false.
     */
    private void setupHelpOverlay(View rootView) {

        // show help only if the info box is not hidden
        if (!PreferenceHelper.loadPreferenceBoolean("show_overlay")) {
            this.helpOverlay.setVisibility(View.GONE);
        } else {
            // Starts 1800 ms after the animation begins and lasts 1600 ms, so the overlay is fully
            // shown about 3.4 s in; fillBefore keeps it at alpha 0 during the wait.
            AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setDuration(1600);
            fadeIn.setStartOffset(1800);
            fadeIn.setFillBefore(true);
            fadeIn.setInterpolator(new DecelerateInterpolator());
            this.helpOverlay.setAnimation(fadeIn);

            this.helpOverlay.setOnClickListener(new HelpOverlayClickListener(this));


            // HelpOverlayLayoutListener gets both the fragment and the root view, and is
            // registered on the root view's observer.
            final ViewTreeObserver.OnGlobalLayoutListener listener = new HelpOverlayLayoutListener(this, rootView);
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }
    }
}
