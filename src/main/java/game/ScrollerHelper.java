/*
 * Lets callers hold an OverScroller as a plain Object and drive it through static methods that
 * cast it back and forward one call each. Every Object passed in must come from create; anything
 * else makes the cast throw ClassCastException.
 */
package game;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

/**
 * Cast-based wrappers over the platform OverScroller, added in API level 9.
 */
class ScrollerHelper {

    /**
     * A null interpolator falls back to OverScroller's default.
     */
    public static Object create(Context context, Interpolator interpolator) {
        return interpolator != null ?
                new OverScroller(context, interpolator) : new OverScroller(context);
    }

    public static boolean isFinished(Object scroller) {
        return ((OverScroller) scroller).isFinished();
    }

    public static int getCurrX(Object scroller) {
        return ((OverScroller) scroller).getCurrX();
    }

    public static int getCurrY(Object scroller) {
        return ((OverScroller) scroller).getCurrY();
    }

    /**
     * Moves the current position to where the animation should be now, and returns false once the
     * scroll has finished.
     */
    public static boolean computeScrollOffset(Object scroller) {
        return ((OverScroller) scroller).computeScrollOffset();
    }

    /**
     * Start positions and deltas are in pixels and the duration is in milliseconds.
     */
    public static void startScroll(Object scroller, int startX, int startY, int dx, int dy, int duration) {
        ((OverScroller) scroller).startScroll(startX, startY, dx, dy, duration);
    }

    /**
     * Stops the scroll and jumps the current position to the final position.
     */
    public static void abortAnimation(Object scroller) {
        ((OverScroller) scroller).abortAnimation();
    }

    public static int getFinalX(Object scroller) {
        return ((OverScroller) scroller).getFinalX();
    }

    public static int getFinalY(Object scroller) {
        return ((OverScroller) scroller).getFinalY();
    }
}
