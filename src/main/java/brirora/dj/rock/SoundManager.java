package brirora.dj.rock;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

/**
 * Plays the samples of one bank (drums, bass, melody or voice) on its own SoundPool.
 */
public class SoundManager {
    private final Context context;
    final SoundPool soundPool;

    public SoundManager(Context context) {
        this.context = context;
        // At most three streams play at once on this bank's pool; a fourth play makes SoundPool
        // stop the stream of lowest priority, the oldest among equals.
        soundPool = new SoundPool.Builder()
                .setMaxStreams(3)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build())
                .build();
    }

    /** Carga una muestra de res/raw y devuelve su identificador de sonido. */
    public int load(int resId) {
        return soundPool.load(context, resId, 1);
    }

    /** Suena una vez; devuelve el identificador del stream. */
    public int playSound(int soundId) {
        return soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
    }

    /** Suena en bucle hasta que se para con paraPlay; devuelve el identificador del stream. */
    public int playAndRepeat(int soundId) {
        // Loop -1 repeats without end, so the returned stream id must be kept to stop it with
        // paraPlay.
        return soundPool.play(soundId, 1f, 1f, 1, -1, 1f);
    }

    public void paraPlay(int streamId) {
        soundPool.stop(streamId);
    }

    public void Destroy() {
        // After release the pool can neither load nor play; a new SoundManager is needed.
        soundPool.release();
    }
}
