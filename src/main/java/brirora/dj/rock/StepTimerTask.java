package brirora.dj.rock;

/**
 * Run straight away on the player's thread, with no Timer of its own; hands the step to the UI
 * thread.
 */
class StepTimerTask implements Runnable {
    final RecordingPlayer player;
    final int index;

    StepTimerTask(RecordingPlayer player, int index) {
        this.player = player;
        this.index = index;
    }

    @Override
    public void run() {
        player.activity.runOnUiThread(
                new StepTimerUiTask(this));

    }
}
