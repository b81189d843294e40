/*
 * Starts the first event of a take on the UI thread, always as a note-on whatever the take's
 * noteOn flag says. The pad index picks the group and slot: pads 0 to 2 start a looping drum
 * stream with the shared circulos animation, while 3 to 5 (bass), 6 to 8 (melodia) and 9 to 11
 * (voz) each play once with that pad's own on animation. For pad 7 the melodia slot is 7 - 6 = 1.
 */
package brirora.dj.rock;

class FirstStepUiTask implements Runnable {
    final RecordingPlayer player;
    final int instrument;

    FirstStepUiTask(RecordingPlayer player, int instrument) {
        this.player = player;
        this.instrument = instrument;
    }

    @Override
    public void run() {
        if (instrument <= 2) {
            player.activity.sounds_bateria_streams[instrument] = player.activity.sounds_bateria.playAndRepeat(player.activity.sounds_bateria_ids[instrument]);
            player.activity.padImages[instrument].startAnimation(player.activity.circulos);
        } else if (instrument > 2 && instrument <= 5) {
            player.activity.sounds_bajo_streams[instrument - 3] = player.activity.sounds_bajo.playSound(player.activity.sounds_bajo_ids[instrument - 3]);
            player.activity.padImages[instrument].startAnimation(player.activity.padOnAnims[instrument]);
        } else if (instrument > 8) {
            player.activity.sounds_voz_streams[instrument - 9] = player.activity.sounds_voz.playSound(player.activity.sounds_voz_ids[instrument - 9]);
            player.activity.padImages[instrument].startAnimation(player.activity.padOnAnims[instrument]);
        } else {
            player.activity.sounds_melodia_streams[instrument - 6] = player.activity.sounds_melodia.playSound(player.activity.sounds_melodia_ids[instrument - 6]);
            player.activity.padImages[instrument].startAnimation(player.activity.padOnAnims[instrument]);
        }

    }
}
