/*
 * Reads a pointer's velocity from a VelocityTracker. At class load it chooses once between a path
 * that honours the pointer id and one that ignores it. The tracker must already have computed its
 * velocity for the values to be current.
 */
package game;

import android.os.Build;
import android.view.VelocityTracker;

public class VelocityTrackerCompat {
    interface VelocityImpl {
        public float getXVelocity(VelocityTracker tracker, int pointerId);
        public float getYVelocity(VelocityTracker tracker, int pointerId);
    }

    /**
     * Before Honeycomb the pointer id is ignored, so every id gets the same value from the
     * tracker's no-argument getters.
     */
    static class BaseImpl implements VelocityImpl {
        @Override
        public float getXVelocity(VelocityTracker tracker, int pointerId) {
            return tracker.getXVelocity();
        }

        @Override
        public float getYVelocity(VelocityTracker tracker, int pointerId) {
            return tracker.getYVelocity();
        }
    }

    static class HoneycombImpl implements VelocityImpl {
        @Override
        public float getXVelocity(VelocityTracker tracker, int pointerId) {
            return HoneycombHelper.getXVelocity(tracker, pointerId);
        }

        @Override
        public float getYVelocity(VelocityTracker tracker, int pointerId) {
            return HoneycombHelper.getYVelocity(tracker, pointerId);
        }


    }

    /**
     * Set once in the static block; Honeycomb and newer pass pointerId on to HoneycombHelper.
     */
    static VelocityImpl IMPL;
    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            IMPL = new HoneycombImpl();
        } else {
            IMPL = new BaseImpl();
        }
    }

    public static float getXVelocity(VelocityTracker tracker, int pointerId) {
        return IMPL.getXVelocity(tracker, pointerId);
    }

    public static float getYVelocity(VelocityTracker tracker, int pointerId) {
        return IMPL.getYVelocity(tracker, pointerId);
    }
}
