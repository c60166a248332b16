/*
 * Runs on the UI thread to hide the fragment's help overlay.
 */
package at.evterel.watchdog;

import android.view.View;

class OverlayHideRunnable implements Runnable{
    final OverlayHideTask task;
    OverlayHideRunnable(OverlayHideTask overlayHideTask){
        task = overlayHideTask;
    }
    @Override
    public void run() {
        task.owner.fragment.helpOverlay.setVisibility(View.GONE);
    }
}
