/*
 * Plays short click and effect sounds for UI events, with an optional brief vibration. The
 * MediaPlayer is a single static field shared by all instances, and each play method first stops
 * and releases the previous player, so only one effect sounds at a time. The sound and vibration
 * flags are re-read from preferences on every call, so toggles in the settings dialog take effect
 * at once.
 */
package app.one.tikview;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Vibrator;

public class SoundPlayer {

    /**
     * Static, so stop() on any instance can release the player started last by any instance.
     */
    public static MediaPlayer mediaPlayer;
    public Context context;
    boolean sound;
    boolean vibro;
    SharedPreferences check_sound;
    SharedPreferences check_vibro;

    public SoundPlayer(Context context) {
        this.context = context;
        check_sound = context.getSharedPreferences("Pref_sound", Context.MODE_PRIVATE);
        sound = check_sound.getBoolean("true", true);

    }

    /**
     * Does nothing when no player exists. Exceptions from stop or release are swallowed, and the
     * field is cleared only when both succeed.
     */
    public static void stop() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {

        }
    }

    public void clic() {
        try {
            stop();
            check_sound = context.getSharedPreferences("Pref_sound", Context.MODE_PRIVATE);
            sound = check_sound.getBoolean("true", true);
            if (sound) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.release();
                // MediaPlayer.create returns null if the resource cannot be loaded; start then
                // throws, and the catch leaves the tap silent.
                mediaPlayer = MediaPlayer.create(context, R.raw.buttonpress);
                mediaPlayer.start();

            }

        } catch (Exception e) {

        }
        // Vibration runs outside the try, so it still happens when sound is off or playback fails.
        vibro();
    }
    public void mone() {
        try {
            stop();
            check_sound = context.getSharedPreferences("Pref_sound", Context.MODE_PRIVATE);
            sound = check_sound.getBoolean("true", true);
            if (sound) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.release();
                mediaPlayer = MediaPlayer.create(context, R.raw.mone);
                    mediaPlayer.start();

            }
        } catch (Exception e) {

        }
        vibro();
    }
    /**
     * Same pattern as clic and mone, with the round sound.
     */
    public void round() {
        try {
            stop();
            check_sound = context.getSharedPreferences("Pref_sound", Context.MODE_PRIVATE);
            sound = check_sound.getBoolean("true", true);
            if (sound) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.release();
                mediaPlayer = MediaPlayer.create(context, R.raw.round);
                mediaPlayer.start();

            }
        } catch (Exception e) {

        }
        vibro();
    }
    public void vibro() {
        try {
            check_vibro = context.getSharedPreferences("Pref_vibro", Context.MODE_PRIVATE);
            vibro = check_vibro.getBoolean("true", false);
            if (vibro) {
                Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                if (v != null) {
                    // A 40 ms pulse. The call needs the VIBRATE permission, and any exception it
                    // throws is swallowed by the catch.
                    v.vibrate(40);
                }
            }
        } catch (Exception e) {

        }
    }
}
