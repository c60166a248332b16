/*
 * Mutes or unmutes the microphone through a lazily cached AudioManager; "enabled" means not muted.
 * The first call requires MyService's app context to be set.
 */
package at.evterel.watchdog;

import android.content.Context;
import android.media.AudioManager;

public class MicrophoneHelper {
    private static AudioManager audioManager;

    public static void setMicrophoneEnabled(boolean enabled) {
        getAudioManager().setMicrophoneMute(!enabled);
    }

    public static boolean isMicrophoneEnabled() {
        return !getAudioManager().isMicrophoneMute();
    }

    private static AudioManager getAudioManager() {
        if (audioManager == null)
            audioManager = (AudioManager) MyService.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        return audioManager;
    }
}
