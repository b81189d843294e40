package brirora.dj.rock;

/**
 * Runs when a take has played through: resets the toggles, stops drum loops 0 to 2, and then
 * checks whether an interstitial may be shown.
 */
class PlaybackStopTask implements Runnable {
    final RecordingPlayer player;

    PlaybackStopTask(RecordingPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        player.activity.playbackActive=false;
        player.activity.play.setChecked(false);
        player.activity.record.setEnabled(true);
        for (int i = 0; i <= 2; i++) {
            player.activity.padImages[i].clearAnimation();
            player.activity.padActive[i] = false;
            player.activity.sounds_bateria.paraPlay(player.activity.sounds_bateria_streams[i]);
        }
        player.activity.muestraSiProcedeInterstitial();
    }
}
