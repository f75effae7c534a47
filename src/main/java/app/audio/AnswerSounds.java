/*
 * Loads the right, wrong and partly right sounds into a SoundPool that plays at most two at once,
 * then plays one of them by answer kind.
 */
package app.audio;

import android.app.Activity;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.zallalio.vokabel.R;

// The quiz's answer sounds.
public final class AnswerSounds {
    public SoundPool pool;
    private final int[] sounds;

    public AnswerSounds(Activity activity) {
        pool = new SoundPool.Builder().setMaxStreams(2).setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()).build();
        // The order gives play its index as kind - 1: kind 1 is index 0, the right sound, and kind
        // 3 is index 2, partly right.
        sounds = new int[] {
                pool.load(activity, R.raw.sound_right, 1),
                pool.load(activity, R.raw.sound_wrong, 1),
                pool.load(activity, R.raw.sound_partly_right, 1)};
    }

    /** Plays the sound of an answer: 1 right, 2 wrong, 3 partly right. */
    public void play(int kind) {
        // Any kind outside 1 to 3 throws ArrayIndexOutOfBoundsException; volume is full on both
        // channels, with no loop and normal rate.
        pool.play(sounds[kind - 1], 1f, 1f, 1, 0, 1f);
    }
}
