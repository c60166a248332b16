/*
 * Flips the Wi-Fi toggle on SecureModeFragment when its zone is tapped. It updates the label, logo
 * and unprotected text, stores the state, switches the radio through WifiHelper and animates the
 * bar.
 */
package at.evterel.watchdog;

import android.view.View;

class WifiToggleListener implements View.OnClickListener {

    private final SecureModeFragment fragment;

    WifiToggleListener(SecureModeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

        // A throttled click returns before the toggle flips, leaving views and preferences
        // unchanged.
        if (ClickThrottle.isThrottled())
            return;
        // Flipped first; every later isToggled() call reads the new value.
        this.fragment.wifiProgress.setToggled(!this.fragment.wifiProgress.isToggled());
        this.fragment.wifiLabel.setTextColor(this.fragment.wifiProgress.isToggled() ? this.fragment.wifiColor : SecureModeFragment.inactiveColor);
        this.fragment.wifiLogo.setImageResource(this.fragment.wifiProgress.isToggled() ? R.drawable.logo_wifi_on : R.drawable.logo_wifi_off);
        this.fragment.wifiUnprotectedText.setTextColor(this.fragment.wifiProgress.isToggled() ? SecureModeFragment.activeColor : SecureModeFragment.inactiveColor);
        this.fragment.wifiUnprotectedText.setAlpha(this.fragment.wifiProgress.isToggled() ? 1.0f : 0.3f);
        // Both keys get the same value; toggle_wifi is the one updateToggleStates reads back.
        PreferenceHelper.savePreferenceBoolean("toggle_wifi", this.fragment.wifiProgress.isToggled());
        PreferenceHelper.savePreferenceBoolean("saved_wifi", this.fragment.wifiProgress.isToggled());
        WifiHelper.setWifiEnabled(this.fragment.wifiProgress.isToggled());
        this.fragment.wifiProgress.setFilledAnimated(this.fragment.wifiProgress.isToggled());
        // soundPlayer exists only after onCreateView ends, and playSound receives the inverse of
        // the new state.
        if (this.fragment.soundPlayer != null)
            this.fragment.soundPlayer.playSound(!this.fragment.wifiProgress.isToggled());
    }
}
