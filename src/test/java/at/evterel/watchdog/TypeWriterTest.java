/*
 * Drives TypeWriter's typing task on Robolectric's paused main looper, advancing virtual time by
 * hand to check that each character of "abc" appears exactly at its 100 ms boundary, that the
 * trailing underscore is gone once the text is complete, and that no task remains queued.
 */
package at.evterel.watchdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TypeWriterTest {

    @Test
    public void typesOneCharacterPerDelayThenStops() {
        TypeWriter writer = new TypeWriter(RuntimeEnvironment.getApplication());
        writer.text = "abc";
        writer.setCharacterDelay(100);
        writer.handler.post(writer.typeTask);

        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idle();
        String shown = "_";
        for (String next : new String[]{"a_", "ab_", "abc"}) {
            assertEquals(shown, writer.getText().toString());
            // At 99 ms the text must still be unchanged, and the extra 1 ms then crosses the
            // boundary, so shown moves one step behind the loop.
            looper.idleFor(Duration.ofMillis(99));
            assertEquals(shown, writer.getText().toString());
            looper.idleFor(Duration.ofMillis(1));
            shown = next;
        }
        assertEquals("abc", writer.getText().toString());
        // A further second must change nothing.
        looper.idleFor(Duration.ofSeconds(1));
        assertEquals("abc", writer.getText().toString());
        assertTrue(looper.isIdle());
    }
}
