package at.evterel.watchdog;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;

import java.util.Timer;

class HelpOverlayClickListener implements View.OnClickListener {

    final SecureModeFragment fragment;

    HelpOverlayClickListener(SecureModeFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onClick(View view) {

        // Clicks during the fade-in or fade-out are ignored while an animation is attached.
        if (this.fragment.helpOverlay.getAnimation() == null) {
            // disable click listener
            this.fragment.helpOverlay.setOnClickListener(null);
            // fade out
            final AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
            fadeOut.setDuration(1200);
            fadeOut.setInterpolator(new DecelerateInterpolator());
            this.fragment.helpOverlay.setAnimation(fadeOut);
            // remember that overlay should not be shown next time
            PreferenceHelper.savePreferenceBoolean("show_overlay", false);
            // hide the view completely after fade out has finished
            Timer timer = new Timer();
            // The 1200 ms delay equals the fade-out duration, so the view is hidden just as the
            // fade ends; each dismissal starts a new Timer.
            timer.schedule(new OverlayHideTask(this), 1200);
        }
    }
}
