/*
 * Flips the camera toggle on SecureModeFragment when its zone is tapped. It recolours the label
 * and unprotected text, swaps the logo, stores the state under toggle_camera only, passes it to
 * CameraHelper and then animates the bar.
 */
package at.evterel.watchdog;

import android.view.View;

class CameraToggleListener implements View.OnClickListener {

    private final SecureModeFragment fragment;

    CameraToggleListener(SecureModeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

        // A throttled click is dropped before any state or view is touched.
        if (ClickThrottle.isThrottled())
            return;
        this.fragment.cameraProgress.setToggled(!this.fragment.cameraProgress.isToggled());
        this.fragment.cameraLabel.setTextColor(this.fragment.cameraProgress.isToggled() ? this.fragment.cameraColor : SecureModeFragment.inactiveColor);
        this.fragment.cameraUnprotectedText.setTextColor(this.fragment.cameraProgress.isToggled() ? SecureModeFragment.activeColor : SecureModeFragment.inactiveColor);
        this.fragment.cameraUnprotectedText.setAlpha(this.fragment.cameraProgress.isToggled() ? 1.0f : 0.3f);
        this.fragment.cameraLogo.setImageResource(this.fragment.cameraProgress.isToggled() ? R.drawable.logo_cam_on : R.drawable.logo_cam_off);
        PreferenceHelper.savePreferenceBoolean("toggle_camera", this.fragment.cameraProgress.isToggled());
        CameraHelper.setCameraAvailable(this.fragment.cameraProgress.isToggled());

        this.fragment.cameraProgress.setFilledAnimated(this.fragment.cameraProgress.isToggled());
        // soundPlayer is only assigned at the end of SecureModeFragment.onCreateView, hence the
        // null check.
        if (this.fragment.soundPlayer != null)
            this.fragment.soundPlayer.playSound(!this.fragment.cameraProgress.isToggled());
    }
}
