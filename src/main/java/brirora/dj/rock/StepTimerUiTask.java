/*
 * Looks up, on the UI thread, the pad number of the player's event at this index.
 */
package brirora.dj.rock;

class StepTimerUiTask implements Runnable {
    final StepTimerTask task;

    StepTimerUiTask(StepTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        int index = task.index;
        int instrument = (Integer) task.player.instruments.get(index);
    }
}
