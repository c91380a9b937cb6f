/*
 * Keeps one static countdown: start stamps startedAt and lastTime from the externally set now and
 * sets timeout to 1000. isActive then reports whether that window is still open, and clears all of
 * the state once it has passed.
 */
package app.game2;

public final class FrameTimer {
    public static long timeout;
    public static long lastCheck = 0;
    public static long period = 1;

    public static long startedAt;
    public static int counter;

    public long timestamp;
    public int index;
    public int count;

    public static boolean running;
    public static long now;
    public static long lastTime;

    public static boolean isActive() {
        if (timeout == 0) {
            running = false;
            return false;
        }
        if (!running) {
            timeout = 0;
            return false;
        }
        // Elapsed time uses the lastTime from the previous true result, which is updated only
        // below. With start at now 0 and calls at now 1000, the first call returns true and the
        // next returns false.
        if (lastTime - startedAt >= timeout) {
            running = false;
            timeout = 0;
            startedAt = 0;
            lastTime = 0;
            return false;
        }
        lastTime = now;
        return true;
    }

    public static void start() {
        running = true;
        startedAt = now;
        lastTime = now;
        timeout = 1000;
    }
}
