/*
 * Timer task that hands the overlay hiding to the UI thread through OverlayHideRunnable.
 */
package at.evterel.watchdog;

import java.util.TimerTask;

class OverlayHideTask extends TimerTask {
    final HelpOverlayClickListener owner;

    OverlayHideTask(HelpOverlayClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run(){
        owner.fragment.getActivity().runOnUiThread(new OverlayHideRunnable(this));
    }
}
