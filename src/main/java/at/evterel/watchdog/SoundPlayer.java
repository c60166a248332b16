/*
 * Plays a short lock or unlock sound from raw resources. The constructor builds two prepared
 * MediaPlayers through createPlayer. playSound rewinds and starts the one requested, and close
 * releases both. onError either finishes the activity or rebuilds the players. Methods touching
 * the player fields are synchronized on the instance, so a close or rebuild never overlaps a play.
 */
package at.evterel.watchdog;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;

@SuppressWarnings("MagicNumber")
final class SoundPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, Closeable {

    private static final String TAG = SoundPlayer.class.getSimpleName();

    private final Activity activity;
    private MediaPlayer lockSound;
    private MediaPlayer unlockSound;
    private boolean vibrateEnabled;
    private boolean ready;

    SoundPlayer(Activity activity) {
        this.activity = activity;
        lockSound = null;
        unlockSound = null;
        initPlayers();
    }

    private MediaPlayer createPlayer(Context context, int id) {
        // Returns null when the resource cannot be read or prepared, after releasing the player;
        // playSound skips a null player.
        MediaPlayer player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setLooping(false);
        try {
            AssetFileDescriptor file = context.getResources().openRawResourceFd(id);
            try {
                player.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            }finally {
                // The descriptor is closed right after setDataSource, whether or not that call
                // throws.
                file.close();
            }
            player.setVolume(0.90f, 0.90f);
            // prepare is synchronous, so a returned player is ready to start.
            player.prepare();
        }catch (IOException e){
            Log.w(TAG, e);
            player.release();
            player = null;
        }
        return player;
    }

    synchronized void initPlayers() {
        // ready is set true just before it is tested, so the block below runs on every call.
        ready = true;
        vibrateEnabled = false;
        if (ready) {
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            // The null checks keep existing players, so a repeat call creates only the missing
            // ones; after close both are rebuilt.
            if (lockSound == null) {
                lockSound = createPlayer(activity, R.raw.lock_01);
            }
            if (unlockSound == null) {
                unlockSound = createPlayer(activity, R.raw.unlock_01);
            }
        }
    }

    synchronized void playSound(boolean lock) {
        if (ready){
            if (lock && lockSound != null) {
                // Rewinding lets a repeated play start from the beginning.
                lockSound.seekTo(0);
                lockSound.start();
            } else if (!lock && unlockSound != null) {
                unlockSound.seekTo(0);
                unlockSound.start();
            }
        }
        // initPlayers sets vibrateEnabled to false, so this 200 ms vibration runs only if the flag
        // is later set true.
        if (vibrateEnabled) {
            ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
        }
    }

    @Override
    public synchronized void close() {
        if (unlockSound != null) {
            unlockSound.release();
            unlockSound = null;
        }
        if (lockSound != null) {
            lockSound.release();
            lockSound = null;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
    }

    @Override
    public synchronized boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // If the media server died, the activity is finished. Any other error releases both
        // players, clears both fields and rebuilds.
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            activity.finish();
        }else{
            close();
            initPlayers();
        }
        // Returning true marks the error as handled, so the completion listener is not invoked for
        // it.
        return true;
    }
}
