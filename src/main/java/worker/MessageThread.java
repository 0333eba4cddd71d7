package worker;

import android.os.Handler;

/**
 * Asks the chart to redraw (message 100) on a steady beat, for as long as the process lives.
 */
public class MessageThread extends Thread {

    /**
     * At 100 ms the beat asks for about ten redraws a second.
     */
    private static final long BEAT_MILLIS = 100L;

    public Handler handler;

    public MessageThread() {
        // As a daemon thread, the endless loop never keeps the process from exiting.
        setDaemon(true);
    }

    @Override
    public void run() {
        while (true) {
            try {
                Thread.sleep(BEAT_MILLIS);
            } catch (InterruptedException e) {
                // An interrupt is the only way the loop ends.
                return;
            }
            // handler must be set before start(), or the first beat throws NullPointerException.
            handler.sendEmptyMessage(100);
        }
    }
}
