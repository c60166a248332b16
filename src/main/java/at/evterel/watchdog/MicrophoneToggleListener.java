/*
 * Flips the microphone toggle on SecureModeFragment when its zone is tapped. It updates the label,
 * unprotected text and logo, stores the state, passes it to MicrophoneHelper and animates the bar.
 */
package at.evterel.watchdog;

import android.view.View;

class MicrophoneToggleListener implements View.OnClickListener {

    private final SecureModeFragment fragment;

    MicrophoneToggleListener(SecureModeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

        // A throttled click returns before the toggle flips.
        if (ClickThrottle.isThrottled())
            return;
        // Flipped first, so every isToggled() call below reads the new state.
        this.fragment.microphoneProgress.setToggled(!this.fragment.microphoneProgress.isToggled());
        this.fragment.microphoneLabel.setTextColor(this.fragment.microphoneProgress.isToggled() ? this.fragment.microphoneColor : SecureModeFragment.inactiveColor);
        this.fragment.microphoneUnprotectedText.setTextColor(this.fragment.microphoneProgress.isToggled() ? SecureModeFragment.activeColor : SecureModeFragment.inactiveColor);
        this.fragment.microphoneUnprotectedText.setAlpha(this.fragment.microphoneProgress.isToggled() ? 1.0f : 0.3f);
        this.fragment.microphoneLogo.setImageResource(this.fragment.microphoneProgress.isToggled() ? R.drawable.logo_mic_on : R.drawable.logo_mic_off);
        // Only toggle_microphone is stored; unlike the Wi-Fi, Bluetooth and mobile data listeners,
        // no saved_ key is written.
        PreferenceHelper.savePreferenceBoolean("toggle_microphone", this.fragment.microphoneProgress.isToggled());
        MicrophoneHelper.setMicrophoneEnabled(this.fragment.microphoneProgress.isToggled());
        this.fragment.microphoneProgress.setFilledAnimated(this.fragment.microphoneProgress.isToggled());
        // soundPlayer is set only at the end of onCreateView, and playSound receives the inverse
        // of the new state.
        if (this.fragment.soundPlayer != null)
            this.fragment.soundPlayer.playSound(!this.fragment.microphoneProgress.isToggled());
    }
}
