/*
 * Positions the first help picture once the secure-mode screen's layout has settled. On each
 * global layout pass, it waits until every progress bar in the fragment reports animated. It then
 * sets the picture's bottom margin from the anchor label's position in the window and unregisters
 * itself, so the placement runs only once.
 */
package at.evterel.watchdog;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.RelativeLayout;

class HelpOverlayLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SecureModeFragment fragment;
    final View rootView;

    HelpOverlayLayoutListener(SecureModeFragment fragment, View rootView){
        this.fragment = fragment;
        this.rootView = rootView;
    }

    @Override
    public void onGlobalLayout() {
        // An empty progressBars list leaves this true, so placement happens on the first pass.
        boolean everyAnimated = true;
        for (MyProgressbar progressBar : fragment.progressBars) {
            if(!progressBar.isAnimated()){
                everyAnimated = false;
                break;
            }
        }
        if(everyAnimated){
            Rect visibleFrame = new Rect();
            Window window = fragment.getActivity().getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(visibleFrame);

            View pic = rootView.findViewById(R.id.helppic1);
            View anchor = fragment.bluetoothLabel;

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pic.getLayoutParams();

            int[] anchorCoords = new int[2];
            // Index 1 receives the anchor's top y in window coordinates. For a visible frame
            // bottom of 1800, y 1000 and anchor height 60, the bottom margin becomes 1800 - 1000 +
            // 60 = 860.
            anchor.getLocationInWindow(anchorCoords);

            // Place the help picture above the anchor view
            params.bottomMargin = visibleFrame.bottom - anchorCoords[1] + anchor.getHeight();

            // Until every bar is animated the listener stays registered and re-checks on each
            // layout pass.
            MyProgressbar.removeLayoutListener(rootView, this);
        }
    }
}
