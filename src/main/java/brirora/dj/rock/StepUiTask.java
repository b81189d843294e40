/*
 * Applies one recorded event on the UI thread, using the sound managers, stream slots and pad
 * views held by the activity. The pad number is read in the constructor on the player thread,
 * while the on/off flag is read when the task runs. A note-on starts the sound the same way a
 * touch does: drum pads 0 to 2 loop with circulos, and other pads play once with their on
 * animation.
 */
package brirora.dj.rock;

class StepUiTask implements Runnable {
    final RecordingPlayer player;
    final int index;
    final int instrument;

    StepUiTask(RecordingPlayer player, int index) {
        this.player = player;
        this.index = index;
        this.instrument = (Integer) player.instruments.get(index);
    }

    @Override
    public void run() {
        if ((boolean) player.noteOn.get(index)==true) {
            if (instrument <= 2) {
                player.activity.sounds_bateria_streams[instrument] = player.activity.sounds_bateria.playAndRepeat(player.activity.sounds_bateria_ids[instrument]);
                player.activity.padImages[instrument].startAnimation(player.activity.circulos);
            } else if (instrument > 2 && instrument <= 5) {
                // The slot is the pad minus its group's first pad: bass starts at 3, melodia at 6,
                // voz at 9.
                player.activity.sounds_bajo_streams[instrument-3] = player.activity.sounds_bajo.playSound(player.activity.sounds_bajo_ids[instrument-3]);
                player.activity.padImages[instrument].startAnimation(player.activity.padOnAnims[instrument]);
            } else if (instrument > 8) {
                player.activity.sounds_voz_streams[instrument-9] = player.activity.sounds_voz.playSound(player.activity.sounds_voz_ids[instrument-9]);
                player.activity.padImages[instrument].startAnimation(player.activity.padOnAnims[instrument]);
            } else {
                player.activity.sounds_melodia_streams[instrument-6] = player.activity.sounds_melodia.playSound(player.activity.sounds_melodia_ids[instrument-6]);
                player.activity.padImages[instrument].startAnimation(player.activity.padOnAnims[instrument]);
            }

        } else {

            // A note-off for a drum clears its glow, marks it inactive and stops its loop. Other
            // pads stop their stream and play their off animation.
            if (instrument <= 2) {
                player.activity.padImages[instrument].clearAnimation();
                player.activity.padActive[instrument] = false;
                player.activity.sounds_bateria.paraPlay(player.activity.sounds_bateria_streams[instrument]);
            } else if (instrument > 2 && instrument <= 5) {
                player.activity.sounds_bajo.paraPlay(player.activity.sounds_bajo_streams[instrument-3]);
                player.activity.padImages[instrument].startAnimation(player.activity.padOffAnims[instrument]);
            } else if (instrument > 8) {
                player.activity.sounds_voz.paraPlay(player.activity.sounds_voz_streams[instrument-9]);
                player.activity.padImages[instrument].startAnimation(player.activity.padOffAnims[instrument]);
            } else {
                player.activity.sounds_melodia.paraPlay(player.activity.sounds_melodia_streams[instrument-6]);
                player.activity.padImages[instrument].startAnimation(player.activity.padOffAnims[instrument]);
            }


        }
    }
}
