/*
 * Counts down from 30 seconds in whole-second steps driven by update calls, keeping two-digit
 * minute and second strings ready for display. update does nothing until start has been called.
 */
package game;

public class CountdownTimer {

    public int remainingSeconds;
    public int minutes;
    public int seconds;
    public String minutesText;
    public String secondsText;
    private boolean running;
    private boolean started;
    private long lastTickMillis;

    public CountdownTimer() {
        remainingSeconds = 30;
        lastTickMillis = System.currentTimeMillis();
        refreshText();
    }

    public void update() {
        if (!running) {
            return;
        }
        // At most one second is removed per call and the reference time resets to now, so a 2500
        // ms gap between calls removes only one second.
        if (System.currentTimeMillis() - lastTickMillis >= 1000L) {
            remainingSeconds--;
            lastTickMillis = System.currentTimeMillis();
            if (remainingSeconds <= 0) {
                running = false;
            }
            refreshText();
        }
    }

    private void refreshText() {
        // For 75 seconds this gives minutes 1 and seconds 15, shown as "01" and "15".
        minutes = remainingSeconds / 60;
        seconds = remainingSeconds % 60;
        if (seconds < 10) {
            secondsText = "0" + seconds;
        } else {
            secondsText = "" + seconds;
        }
        if (minutes < 10) {
            minutesText = "0" + minutes;
        } else {
            minutesText = "" + minutes;
        }
    }

    /**
     * Adding time after expiry does not resume counting, since running is already false; start
     * must be called again.
     */
    public void addTime(int secondsToAdd) {
        remainingSeconds += secondsToAdd;
        refreshText();
    }

    public boolean hasStarted() {
        return started;
    }

    /**
     * PlayScreen calls this every running frame, so only the first call of a run sets the
     * reference time; resetting it each frame would keep the timer from ever ticking.
     */
    public void start() {
        if (!running) {
            lastTickMillis = System.currentTimeMillis();
        }
        running = true;
        started = true;
    }

    public boolean isExpired() {
        return remainingSeconds <= 0;
    }
}
