/*
 * Waits across layout passes until every progress bar in the fragment reports isAnimated(). It
 * then sizes each title label from the Wi-Fi bar's scale factor and unregisters itself from
 * wifiLabel, the view setupLabelLayout registered it on.
 */
package at.evterel.watchdog;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

class LabelLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final SecureModeFragment fragment;

    LabelLayoutListener(SecureModeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        boolean allProgressbarsAreAnimated = true;

        for (MyProgressbar pb : this.fragment.progressBars) {
            if (!pb.isAnimated()) {
                allProgressbarsAreAnimated = false;
                break;
            }
        }

        // Until then the listener stays registered and checks again on the next layout pass.
        if (allProgressbarsAreAnimated) {

            float scaleFactor = this.fragment.wifiProgress.getScaleFactor();

            for (final TextView title : this.fragment.titleViews) {
                final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
                // Example: with scaleFactor 1.5 and a Wi-Fi bar topMargin of 20, height becomes
                // 150 and bottomMargin becomes (int)(-153.0) - 20 = -173.
                layoutParams.height = (int) (100 * scaleFactor);
                layoutParams.bottomMargin = (int) (-102 * scaleFactor) - ((RelativeLayout.LayoutParams) this.fragment.wifiProgress.getLayoutParams()).topMargin;

            }

            MyProgressbar.removeLayoutListener(this.fragment.wifiLabel, this);
        }
    }
}
