/*
 * Checks the splash timing, how each pad plays its bank's sample, and the pack radios that replace
 * all four banks. Pads 0 to 2 loop drum samples one at a time, and pads 3, 6 and 9 play bass,
 * melody and voice samples once while held. Playback is read from Robolectric's SoundPool records
 * through AppHost.played.
 */
package brirora.dj.rock;

import static brirora.dj.rock.AppHost.played;
import static brirora.dj.rock.AppHost.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start, the pads and the pack choice. */
@RunWith(RobolectricTestRunner.class)
public class PadsTest {

    @Test
    public void splashHidesAfterAboutFourSecondsAndOnlyThenThePadsAnswer() throws Exception {
        // Taken before the launch, so the splash's time on screen can be bounded below by 4000 ms.
        long launched = System.currentTimeMillis();
        MainActivity main = AppHost.launch().get();
        assertEquals(View.VISIBLE, main.splash.getVisibility());
        // sounds_voz is set once pack 0's samples are loaded; a touch while the splash is still up
        // must be ignored.
        AppHost.waitFor("pack 0's samples", 3000, () -> main.sounds_voz != null);
        touch(main.pad0, MotionEvent.ACTION_DOWN);
        assertFalse(main.padActive[0]);

        AppHost.waitFor("the end of the splash", 8000, () -> main.splash.getVisibility() == View.GONE);
        assertTrue(System.currentTimeMillis() - launched >= 4000);
        touch(main.pad0, MotionEvent.ACTION_DOWN);
        assertTrue(main.padActive[0]);
        // Only the touch after the splash plays, so a_drum_a has been played exactly once.
        assertEquals(1, played(main.sounds_bateria, R.raw.a_drum_a).size());
    }

    @Test
    public void drumPadsLoopOneAtATimeAndTheOthersPlayWhileHeld() throws Exception {
        MainActivity main = AppHost.started().get();

        touch(main.pad0, MotionEvent.ACTION_DOWN);
        // A loop count of -1 tells SoundPool to repeat until the stream is stopped.
        assertEquals(-1, played(main.sounds_bateria, R.raw.a_drum_a).get(0).loop);
        assertSame(main.circulos, main.pad0.getAnimation());
        // Starting pad 1 stops pad 0 and clears its animation, so only one drum loop runs.
        touch(main.pad1, MotionEvent.ACTION_DOWN);
        assertFalse(main.padActive[0]);
        assertNull(main.pad0.getAnimation());
        assertTrue(main.padActive[1]);
        // A second touch on the active pad turns it off and resets its stream slot to -1.
        touch(main.pad1, MotionEvent.ACTION_DOWN);
        assertFalse(main.padActive[1]);
        assertEquals(-1, main.sounds_bateria_streams[1]);
        assertEquals(1, played(main.sounds_bateria, R.raw.a_drum_b).size());

        View[] held = {main.pad3, main.pad6, main.pad9};
        SoundManager[] banks = {main.sounds_bajo, main.sounds_melodia, main.sounds_voz};
        int[] samples = {R.raw.a_bass_a, R.raw.a_melo_a, R.raw.a_samp_a};
        // Index 3 + 3k gives 3, 6 and 9, the animations of the held pads; a loop count of 0 plays
        // the sample once.
        for (int k = 0; k < 3; k++) {
            touch(held[k], MotionEvent.ACTION_DOWN);
            assertEquals(0, played(banks[k], samples[k]).get(0).loop);
            assertSame(main.padOnAnims[3 + 3 * k], held[k].getAnimation());
            touch(held[k], MotionEvent.ACTION_UP);
            assertSame(main.padOffAnims[3 + 3 * k], held[k].getAnimation());
        }
    }

    @Test
    public void eachPackLoadsItsOwnSamplesAndIsStored() throws Exception {
        MainActivity main = AppHost.started().get();
        View[] radios = {main.calentamiento, main.locura, main.ritmo};
        // The order 1, 2, 0 makes every click a real change and ends back on the starting pack 0.
        int[] packs = {1, 2, 0};
        int[][] samples = {
                {R.raw.b_drum_a, R.raw.b_bass_a, R.raw.b_melo_a, R.raw.b_samp_a},
                {R.raw.c_drum_a, R.raw.c_bass_a, R.raw.c_melo_a, R.raw.c_samp_a},
                {R.raw.a_drum_a, R.raw.a_bass_a, R.raw.a_melo_a, R.raw.a_samp_a}};
        for (int k = 0; k < 3; k++) {
            SoundManager before = main.sounds_melodia;
            radios[k].performClick();
            // Each pack switch creates a new melody bank, which signals the switch; the extra 200
            // ms passes before the stored pack and the other banks are checked.
            AppHost.waitFor("the pack's samples", 3000, () -> main.sounds_melodia != before);
            Thread.sleep(200);
            assertEquals(packs[k], AppHost.prefs().getInt("packActivo", -1));
            View[] pads = {main.pad0, main.pad3, main.pad6, main.pad9};
            SoundManager[] banks = {main.sounds_bateria, main.sounds_bajo, main.sounds_melodia, main.sounds_voz};
            for (int b = 0; b < 4; b++) {
                touch(pads[b], MotionEvent.ACTION_DOWN);
                // The banks are new for each pack, so each has played its own pack's sample
                // exactly once.
                assertEquals(1, played(banks[b], samples[k][b]).size());
            }
        }
    }

    @Test
    public void theSavedPackIsTheOneThatSoundsAndIsRecordedAtTheNextStart() throws Exception {
        // Pack 1 is stored before the launch; calentamiento is the radio for pack 1.
        AppHost.prefs().edit().putInt("packActivo", 1).commit();
        MainActivity main = AppHost.started().get();
        assertTrue(main.calentamiento.isChecked());
        main.recording = true;
        touch(main.pad0, MotionEvent.ACTION_DOWN);
        assertEquals(1, played(main.sounds_bateria, R.raw.b_drum_a).size());
        // With recording on, the pad event is stored with the pack that was active, pack 1.
        assertEquals(Integer.valueOf(1), main.grabacion.pack.get(0));
    }
}
