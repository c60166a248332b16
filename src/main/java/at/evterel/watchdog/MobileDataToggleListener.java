/*
 * Flips the mobile data toggle on SecureModeFragment. It updates the label, unprotected text and
 * logo, stores the state under toggle_mobiledata and saved_mobiledata, passes it to
 * MobileDataHelper and then animates the bar.
 */
package at.evterel.watchdog;

import android.view.View;

class MobileDataToggleListener implements View.OnClickListener {

    private final SecureModeFragment fragment;

    MobileDataToggleListener(SecureModeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

        // A throttled click returns before any state changes.
        if (ClickThrottle.isThrottled())
            return;
        // Flipped first; every later isToggled() call sees the new value.
        this.fragment.mobileDataProgress.setToggled(!this.fragment.mobileDataProgress.isToggled());
        this.fragment.mobileDataLabel.setTextColor(this.fragment.mobileDataProgress.isToggled() ? this.fragment.mobileDataColor : SecureModeFragment.inactiveColor);
        this.fragment.mobileDataUnprotectedText.setTextColor(this.fragment.mobileDataProgress.isToggled() ? SecureModeFragment.activeColor : SecureModeFragment.inactiveColor);
        this.fragment.mobileDataUnprotectedText.setAlpha(this.fragment.mobileDataProgress.isToggled() ? 1.0f : 0.3f);

        this.fragment.mobileDataLogo.setImageResource(this.fragment.mobileDataProgress.isToggled() ? R.drawable.logo_mobile_data_on : R.drawable.logo_mobile_data_off);
        PreferenceHelper.savePreferenceBoolean("toggle_mobiledata", this.fragment.mobileDataProgress.isToggled());
        PreferenceHelper.savePreferenceBoolean("saved_mobiledata", this.fragment.mobileDataProgress.isToggled());
        // setMobileDataEnabled acts only below API 21 with a usable SIM, the same condition under
        // which SecureModeFragment attaches this listener.
        MobileDataHelper.setMobileDataEnabled(this.fragment.mobileDataProgress.isToggled());
        this.fragment.mobileDataProgress.setFilledAnimated(this.fragment.mobileDataProgress.isToggled());
        // playSound is given the inverse of the new state, and only once soundPlayer exists.
        if (this.fragment.soundPlayer != null)
            this.fragment.soundPlayer.playSound(!this.fragment.mobileDataProgress.isToggled());
    }
}
