package game;

import android.view.VelocityTracker;

/**
 * Per-pointer velocity, added to VelocityTracker in API level 11.
 */
class HoneycombHelper {

    /**
     * Callers must check for API level 11 or higher before calling these methods.
     */
    public static float getXVelocity(VelocityTracker tracker, int pointerId) {
        return tracker.getXVelocity(pointerId);
    }

    public static float getYVelocity(VelocityTracker tracker, int pointerId) {
        return tracker.getYVelocity(pointerId);
    }
}
