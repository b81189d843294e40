/*
 * Replays a take on its own thread. The first event is posted at once, and each later event is
 * posted after waiting the same gap its recorded timestamp had from the previous one; times 1000,
 * 1250, 1900 wait 250 ms, then 650 ms. The wait busy-loops and returns without cleanup once
 * playbackActive turns false or cancelRecording is set. A completed pass sleeps 400 ms and then
 * posts PlaybackStopTask.
 */
package brirora.dj.rock;

import java.util.ArrayList;

class RecordingPlayer implements Runnable{
    final MainActivity activity;
    final ArrayList times;
    final ArrayList instruments;
    final ArrayList noteOn;

    RecordingPlayer(MainActivity activity, ArrayList times, ArrayList instruments, ArrayList noteOn) {
        this.activity = activity;
        this.times = times;
        this.instruments = instruments;
        this.noteOn = noteOn;
    }

    @Override
    public void run() {


        int repeat = 0;
        // repeat starts at 0 and is raised after one pass, so the take plays once.
        while (repeat==0) {
            long t1 = (long) times.get(0);
            long instante_secuencia = System.currentTimeMillis();
            int primero = (int)instruments.get(0);

            activity.runOnUiThread(new FirstStepUiTask(this, primero));



            int ejecuta = 1;
            while (ejecuta < instruments.size()) {
                long t2 = (long) times.get(ejecuta);

                //espera activa hasta que toque lanzar el siguiente evento
                while ((System.currentTimeMillis() - instante_secuencia) < t2 - t1) {
                    if ((activity.playbackActive == false) || activity.cancelRecording == true) {
                        return;
                    }
                }
                instante_secuencia = System.currentTimeMillis();

                activity.runOnUiThread(new StepUiTask(this, ejecuta));
                new StepTimerTask(this, ejecuta).run();

                ejecuta = ejecuta + 1;
                t1 = t2;
            }
            try {
                Thread.sleep(400);
            } catch (Exception e) {}
            repeat++;
        }
        activity.runOnUiThread(new PlaybackStopTask(this));
    }



}
