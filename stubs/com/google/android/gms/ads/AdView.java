// Stand-in for the ad SDK's banner view, which is not served here: it shows a plain grey banner
// once an ad is requested and fetches nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    /**
     * The ad size and ad unit id layout attributes go unread here, unlike in the SDK's view.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * No listener is told of the load, unlike in the SDK, which reports results to its AdListener.
     */
    public void loadAd(AdRequest request) {
        setBackgroundColor(Color.LTGRAY);
    }
}
