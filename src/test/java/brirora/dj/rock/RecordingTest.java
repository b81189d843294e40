/*
 * Tests recording a take, the save dialog, the list of takes in ListadoSesiones, and playing a
 * take back. A take is a Fichero object written with Java object streams to a .bts file in the
 * app's files directory. saveTake writes takes directly, and openList and returnResult run the
 * for-result round trip with ListadoSesiones.
 */
package brirora.dj.rock;

import static brirora.dj.rock.AppHost.played;
import static brirora.dj.rock.AppHost.touch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

/** Recording a take, the list of takes and playing one back. */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {

    @Test
    public void recordingSavesThePadEventsUnderTheGivenName() throws Exception {
        MainActivity main = AppHost.started().get();
        // Starting a recording plays the beep, whose media AppHost registered, and disables play.
        main.record.performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(main.abeep).getState());
        assertFalse(main.play.isEnabled());
        touch(main.pad3, MotionEvent.ACTION_DOWN);
        // The 50 ms gap between down and up makes the two recorded times differ by at least that
        // much.
        Thread.sleep(50);
        touch(main.pad3, MotionEvent.ACTION_UP);
        main.record.performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = (EditText) shadowOf(dialog).getView();
        assertTrue(name.getText().toString().matches("\\d{8}_\\d{6}"));
        name.setText("take");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the looper lets the save and its toast run after the positive button.
        ShadowLooper.idleMainLooper();

        assertEquals(main.getString(R.string.file_saved), ShadowToast.getTextOfLatestToast());
        assertTrue(main.play.isEnabled());
        try (ObjectInputStream in = new ObjectInputStream(main.openFileInput("take.bts"))) {
            Fichero take = (Fichero) in.readObject();
            // Holding pad 3 records two events, on and then off, both in pack 0.
            assertEquals(Arrays.asList(3, 3), take.instrumentos);
            assertEquals(Arrays.asList(true, false), take.nota_on);
            assertEquals(Arrays.asList(0, 0), take.pack);
            assertTrue(take.tiempos_grabados.get(1) - take.tiempos_grabados.get(0) >= 50);
        }
    }

    @Test
    public void anEmptyTakeIsNotSavedAndPlayWaitsForTheRecordingToStop() throws Exception {
        MainActivity main = AppHost.started().get();
        main.record.performClick();
        // onClick is called directly because recording has disabled play, and performClick on a
        // disabled view does nothing.
        main.onClick(main.play);
        assertEquals(main.getString(R.string.wait_stop_recording), ShadowToast.getTextOfLatestToast());
        assertFalse(main.play.isChecked());

        main.record.performClick();
        // Stopping a recording with no events shows a toast instead of the name dialog, and no
        // file is written.
        assertEquals(main.getString(R.string.no_sound), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, main.fileList().length);
    }

    @Test
    public void theListShowsTheTakesDeletesThemAndGoesBack() throws Exception {
        MainActivity main = AppHost.started().get();
        saveTake(main, "one", 0, new long[] {0}, new int[] {3}, new boolean[] {true});
        saveTake(main, "two", 0, new long[] {0}, new int[] {4}, new boolean[] {true});

        ListadoSesiones list = openList(main);
        assertEquals(2, list.listContainer.getChildCount());
        // Only two.bts remains afterwards, so the first delete button belonged to one.bts.
        list.deleteButtons[0].performClick();
        assertEquals(main.getString(R.string.file_deleted), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[] {"two.bts"}, main.fileList());
        assertEquals(1, list.listContainer.getChildCount());
        list.backButton.performClick();
        // Going back returns to MainActivity with play and record unchecked and no playback
        // running.
        returnResult(main, list);
        assertFalse(main.play.isChecked());
        assertFalse(main.record.isChecked());
        assertFalse(main.playbackActive);

        // With no takes left, the list finishes at once and MainActivity shows the no-files toast.
        main.deleteFile("two.bts");
        list = openList(main);
        assertTrue(list.isFinishing());
        returnResult(main, list);
        assertEquals(main.getString(R.string.no_files), ShadowToast.getTextOfLatestToast());
        assertFalse(main.play.isChecked());
    }

    /** Pad 0 loops, pad 3 plays and stops, pad 0 stops and pad 2 loops: 600 ms in all, in pack 1. */
    private static ListadoSesiones chooseTake(MainActivity main) throws Exception {
        // Events fall at 1000 to 1600 ms, so the take lasts 600 ms; all of them are in pack 1.
        saveTake(main, "take", 1, new long[] {1000, 1200, 1400, 1500, 1600},
                new int[] {0, 3, 3, 0, 2}, new boolean[] {true, true, false, false, true});
        ListadoSesiones list = openList(main);
        list.playButtons[0].performClick();
        returnResult(main, list);
        assertTrue(main.play.isChecked());
        assertFalse(main.record.isEnabled());
        // Playback first switches to the take's pack, here from 0 to 1.
        AppHost.waitFor("the take's pack", 3000, () -> main.packActive == 1);
        return list;
    }

    @Test
    public void aTakePlaysInItsPackInOrderAndStopsEveryDrumLoopAtTheEnd() throws Exception {
        MainActivity main = AppHost.started().get();
        chooseTake(main);
        long[] seen = new long[3];
        // Each pair is a bank index (0 drums, 1 bass) and a sample; the time at which a sample is
        // first seen in the records is stored in seen.
        int[][] sounds = {{0, R.raw.b_drum_a}, {1, R.raw.b_bass_a}, {0, R.raw.b_drum_c}};
        AppHost.waitFor("the end of the playback", 8000, () -> {
            SoundManager[] banks = {main.sounds_bateria, main.sounds_bajo};
            for (int k = 0; k < 3; k++) {
                if (seen[k] == 0 && !played(banks[sounds[k][0]], sounds[k][1]).isEmpty()) {
                    seen[k] = System.currentTimeMillis();
                }
            }
            return !main.playbackActive;
        });
        assertTrue(seen[0] > 0 && seen[0] <= seen[1] && seen[1] <= seen[2]);
        // The take spans 600 ms, but seen[0] can be a poll step late, so the bound is 450.
        assertTrue(seen[2] - seen[0] >= 450);
        assertFalse(main.play.isChecked());
        assertTrue(main.record.isEnabled());
        // Pads 0 and 2 were looping; the end of the take must stop both and clear all drum
        // animations.
        for (int pad = 0; pad <= 2; pad++) {
            assertNull(main.padImages[pad].getAnimation());
            assertFalse(main.padActive[pad]);
        }
    }

    @Test
    public void playPressedDuringAPlaybackStopsIt() throws Exception {
        MainActivity main = AppHost.started().get();
        chooseTake(main);
        // Once drum_a has played, pressing play stops the take; b_drum_c, 600 ms in, must then
        // never sound.
        AppHost.waitFor("the first step", 5000, () -> !played(main.sounds_bateria, R.raw.b_drum_a).isEmpty());
        main.play.performClick();
        assertFalse(main.playbackActive);
        assertFalse(main.play.isChecked());
        assertTrue(main.record.isEnabled());
        Thread.sleep(600);
        ShadowLooper.idleMainLooper();
        assertTrue(played(main.sounds_bateria, R.raw.b_drum_c).isEmpty());
    }

    private static ListadoSesiones openList(MainActivity main) {
        main.play.performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // 12311 is the request code under which MainActivity opens the list.
        assertEquals(12311, started.requestCode);
        return Robolectric.buildActivity(ListadoSesiones.class, started.intent).setup().get();
    }

    private static void returnResult(MainActivity main, Activity list) {
        // Hands the list's result to MainActivity as Android would when the list finishes.
        shadowOf(main).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    private static void saveTake(MainActivity main, String name, int pack, long[] times, int[] pads, boolean[] on)
            throws Exception {
        Fichero take = new Fichero();
        // Each event fills the five parallel lists at the same index.
        for (int k = 0; k < pads.length; k++) {
            take.tiempos_grabados.add(times[k]);
            take.instrumentos.add(pads[k]);
            take.tipo_instrumento.add(0);
            take.nota_on.add(on[k]);
            take.pack.add(pack);
        }
        // Mode 0 is Context.MODE_PRIVATE, and the .bts suffix is the one the list reads.
        try (ObjectOutputStream out = new ObjectOutputStream(main.openFileOutput(name + ".bts", 0))) {
            out.writeObject(take);
        }
    }
}
