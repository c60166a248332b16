/*
 * Flips the Bluetooth toggle on SecureModeFragment when its zone is tapped. It then updates the
 * label, logo and unprotected text to match the new state, stores that state, applies it to the
 * radio through BluetoothHelper and animates the bar.
 */
package at.evterel.watchdog;

import android.view.View;

class BluetoothToggleListener implements View.OnClickListener {

    private final SecureModeFragment fragment;

    BluetoothToggleListener(SecureModeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

        // A throttled click returns before anything changes, so no half-applied state is left.
        if (ClickThrottle.isThrottled())
            return;
        // The flip comes first; every later line calls isToggled() again and so sees the new
        // value.
        this.fragment.bluetoothProgress.setToggled(!this.fragment.bluetoothProgress.isToggled());
        this.fragment.bluetoothLabel.setTextColor(this.fragment.bluetoothProgress.isToggled() ? this.fragment.bluetoothColor : SecureModeFragment.inactiveColor);
        this.fragment.bluetoothLogo.setImageResource(this.fragment.bluetoothProgress.isToggled() ? R.drawable.logo_bluetooth_on : R.drawable.logo_bluetooth_off);
        this.fragment.bluetoothUnprotectedText.setTextColor(this.fragment.bluetoothProgress.isToggled() ? SecureModeFragment.activeColor : SecureModeFragment.inactiveColor);
        this.fragment.bluetoothUnprotectedText.setAlpha(this.fragment.bluetoothProgress.isToggled() ? 1.0f : 0.3f);
        // Both keys get the same value; toggle_bluetooth is the one updateToggleStates reads back
        // when the view is rebuilt.
        PreferenceHelper.savePreferenceBoolean("toggle_bluetooth", this.fragment.bluetoothProgress.isToggled());
        PreferenceHelper.savePreferenceBoolean("saved_bluetooth", this.fragment.bluetoothProgress.isToggled());
        BluetoothHelper.setEnabled(this.fragment.bluetoothProgress.isToggled());
        this.fragment.bluetoothProgress.setFilledAnimated(this.fragment.bluetoothProgress.isToggled());
        // playSound gets the inverse of the new state, so switching the toggle on passes false.
        if (this.fragment.soundPlayer != null)
            this.fragment.soundPlayer.playSound(!this.fragment.bluetoothProgress.isToggled());
    }
}
