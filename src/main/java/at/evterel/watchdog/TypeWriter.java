/*
 * TextView that holds the state of a typing effect: the full text, the count of characters shown,
 * and the delay per character (500 ms by default). It also holds the Handler and
 * TypeWriterRunnable that advance it.
 */
package at.evterel.watchdog;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

public class TypeWriter extends TextView{
    CharSequence text;
    int index;
    long characterDelay = 500;
    /**
     * A Handler created here binds to the constructing thread's looper, so posted steps run on
     * that thread.
     */
    Handler handler = new Handler();

    Runnable typeTask = new TypeWriterRunnable(this);

    public TypeWriter(Context context) {
        super(context);
    }

    public TypeWriter(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
    }

    public void setCharacterDelay(long millis){
        characterDelay = millis;
    }
}
