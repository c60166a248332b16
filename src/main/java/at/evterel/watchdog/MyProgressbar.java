/*
 * Progress bar used as an animated on/off gauge: progress 87 counts as filled and 4 as empty.
 * setToggled swaps between the filled and empty progress drawables named in XML attributes. Each
 * instance registers a ProgressBarLayoutListener in init. resizeBackgroundToFitWidth scales the
 * height so the bitmap background keeps its aspect ratio at the measured width. setFilledAnimated
 * moves between the two levels with a random duration, delay and easing on each call.
 */
package at.evterel.watchdog;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * Extended progressBar class for toggle checkbox and animation stuff
 */
public class MyProgressbar extends ProgressBar {
    private int filledDrawableId;
    private int emptyDrawableId;
    private boolean toggled;
    private float scaleFactor;
    boolean animated;

    public MyProgressbar(Context context) {
        super(context);
        init(context);
    }

    public MyProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // getIndexCount counts only attributes actually set, and getIndex maps each back to its
        // position in the requested array. A drawable attribute left out keeps its id at 0.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.MyProgressbar);
        int n = typedArray.getIndexCount();
        for(int i = 0; i < n; i++){
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case 0: // filledDrawable
                    filledDrawableId = typedArray.getResourceId(attr, 0);
                    break;
                case 1: // emptyDrawable
                    emptyDrawableId = typedArray.getResourceId(attr, 0);
                    break;
                default:
                    break;
            }
        }
        // recycle must come after the last read, since the array may be reused afterwards.
        typedArray.recycle();
        init(context);
    }

    @SuppressLint("NewApi")
    public static void removeLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener){
        // Before Jelly Bean the removal method has the older name; the newer one does not exist on
        // those versions.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) view.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        else view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    public void init(Context context) {
        animated = false;
        // toggled starts true, but no drawable is swapped until setToggled is called.
        toggled = true;

        getViewTreeObserver().addOnGlobalLayoutListener(new ProgressBarLayoutListener(this));
    }

    public boolean isToggled() {
        return toggled;
    }

    public boolean isFilled() {
        // The threshold equals the filled level that setFilledInstant and setFilledAnimated use.
        return getProgress() >= 87;
    }

    public void resizeBackgroundToFitWidth(){
        // The background must be a BitmapDrawable or the cast throws, and getWidth is 0 before
        // layout. Example: a 400x200 bitmap in a 1000 px wide bar gives scaleFactor 2.5 and height
        // 500.
        int width = ((BitmapDrawable) getBackground()).getBitmap().getWidth();
        int height = ((BitmapDrawable) getBackground()).getBitmap().getHeight();
        float availableWidth = getWidth();
        scaleFactor = availableWidth / width;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.height = (int) (height * scaleFactor);
    }

    public boolean isAnimated() {
        return animated;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public void setFilledAnimated(boolean filled){
        // XOR is true only when the current state differs from the target, so asking for the
        // present state does nothing. Example: at progress 4 with filled true, false ^ true starts
        // a 4 to 87 animation.
        if (isFilled() ^ filled) {
            int currentValue = filled ? 4 : 87;
            // Snapping to the opposite level first makes the animation cover the whole range from
            // 4 to 87, or back.
            setProgress(currentValue);
            ObjectAnimator progressBarAnimation = ObjectAnimator.ofInt(this, "progress", filled ? 87 : 4);
            // The duration falls between 800 and 1800 ms, the start delay between 0 and 500 ms,
            // and the deceleration factor between 0.6 and 1.4.
            progressBarAnimation.setDuration((int) (800 + Math.random() * 1000));
            progressBarAnimation.setStartDelay((int)(Math.random() * 500));
            progressBarAnimation.setInterpolator(new DecelerateInterpolator((float) (0.6 + Math.random() * 0.8)));
            progressBarAnimation.start();
        }
    }

    public void setFilledInstant(boolean filled){
        setProgress(filled ? 87 : 4);
    }

    public void setToggled(boolean toggled){
        if(toggled){
            setProgressDrawable(getResources().getDrawable(filledDrawableId));
        }
        else{
            setProgressDrawable(getResources().getDrawable(emptyDrawableId));
        }
        // Only the drawable changes; the progress value is left as it was.
        this.toggled = toggled;
    }

}
