/*
 * A one-shot layout listener. After the first layout pass, it resizes the bar's background to the
 * measured width, sets the bar's animated flag, which LabelLayoutListener waits for on every bar,
 * and then unregisters itself.
 */
package at.evterel.watchdog;

import android.view.ViewTreeObserver;

class ProgressBarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final MyProgressbar progressBar;

    ProgressBarLayoutListener(MyProgressbar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onGlobalLayout() {

        this.progressBar.resizeBackgroundToFitWidth();
        this.progressBar.animated = true;

        // only do this once !
        MyProgressbar.removeLayoutListener(this.progressBar, this);
    }
}
