/*
 * Wraps a scroller object behind a per-SDK strategy so callers use one API on every platform
 * level. The static block picks IMPL once; each instance keeps only the opaque scroller it created
 * and passes it to IMPL on every call. A typical frame loop calls startScroll once, then calls
 * computeScrollOffset each frame and reads getCurrX and getCurrY, until isFinished is true.
 */
package game;

import android.content.Context;
import android.os.Build;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ScrollerCompat {

    /**
     * Typed as Object so it can hold whatever IMPL.create returned; only that same IMPL can read
     * it.
     */
    Object scroller;
    /**
     * Shared by all instances and set only in the static block, so every scroller on a device uses
     * the same strategy.
     */
    static ScrollerImpl IMPL;

    interface ScrollerImpl {
        public Object create(Context context, Interpolator interpolator);
        public boolean isFinished(Object scroller);
        public int getCurrX(Object scroller);
        public int getCurrY(Object scroller);
        public boolean computeScrollOffset(Object scroller);
        public void startScroll(Object scroller, int startX, int startY, int dx, int dy, int duration);
        public void abortAnimation(Object scroller);
        public int getFinalX(Object scroller);
        public int getFinalY(Object scroller);
    }

    /**
     * Used before Gingerbread; it casts the stored object to the platform Scroller on every call.
     */
    static class BaseScrollerImpl implements ScrollerImpl {
        @Override
        public Object create(Context context, Interpolator interpolator) {
            // A null interpolator selects the Scroller constructor that takes none, so the
            // Scroller's own default curve applies.
            return interpolator != null ?
                    new Scroller(context, interpolator) : new Scroller(context);
        }

        @Override
        public boolean isFinished(Object scroller) {
            return ((Scroller)scroller).isFinished();
        }

        @Override
        public int getCurrX(Object scroller) {
            return ((Scroller)scroller).getCurrX();
        }

        @Override
        public int getCurrY(Object scroller) {
            return ((Scroller)scroller).getCurrY();
        }

        @Override
        public boolean computeScrollOffset(Object scroller) {
            return ((Scroller)scroller).computeScrollOffset();
        }

        /**
         * With the platform Scroller, the end point is the start plus the delta: startX 100 and dx
         * -40 give getFinalX 60.
         */
        @Override
        public void startScroll(Object scroller, int startX, int startY, int dx, int dy, int duration) {
            ((Scroller)scroller).startScroll(startX, startY, dx, dy, duration);
        }

        /**
         * On the platform Scroller this jumps the current position to the final one and marks the
         * scroll finished.
         */
        @Override
        public void abortAnimation(Object scroller) {
            ((Scroller)scroller).abortAnimation();
        }

        @Override
        public int getFinalX(Object scroller) {
            return ((Scroller)scroller).getFinalX();
        }

        @Override
        public int getFinalY(Object scroller) {
            return ((Scroller)scroller).getFinalY();
        }
    }

    /**
     * Used from Gingerbread up; every call goes through ScrollerHelper with the same opaque
     * object.
     */
    static class Api9ScrollerImpl implements ScrollerImpl {
        @Override
        public Object create(Context context, Interpolator interpolator) {
            return ScrollerHelper.create(context, interpolator);
        }

        @Override
        public boolean isFinished(Object scroller) {
            return ScrollerHelper.isFinished(scroller);
        }

        @Override
        public int getCurrX(Object scroller) {
            return ScrollerHelper.getCurrX(scroller);
        }

        @Override
        public int getCurrY(Object scroller) {
            return ScrollerHelper.getCurrY(scroller);
        }

        @Override
        public boolean computeScrollOffset(Object scroller) {
            return ScrollerHelper.computeScrollOffset(scroller);
        }

        @Override
        public void startScroll(Object scroller, int startX, int startY, int dx, int dy, int duration) {
            ScrollerHelper.startScroll(scroller, startX, startY, dx, dy, duration);
        }

        @Override
        public void abortAnimation(Object scroller) {
            ScrollerHelper.abortAnimation(scroller);
        }

        @Override
        public int getFinalX(Object scroller) {
            return ScrollerHelper.getFinalX(scroller);
        }

        @Override
        public int getFinalY(Object scroller) {
            return ScrollerHelper.getFinalY(scroller);
        }
    }

    /**
     * Adds nothing, so API 14 and newer behave exactly like the Gingerbread path.
     */
    static class Api14ScrollerImpl extends Api9ScrollerImpl {}

    static {
        // The SDK level is read once into a local so that both comparisons test the same value.
        final int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            IMPL = new Api14ScrollerImpl();
        } else if (version >= Build.VERSION_CODES.GINGERBREAD) {
            IMPL = new Api9ScrollerImpl();
        } else {
            IMPL = new BaseScrollerImpl();
        }
    }

    /**
     * The constructor has no access modifier, so code outside the package can create instances
     * only through this method.
     */
    public static ScrollerCompat create(Context context, Interpolator interpolator) {
        return new ScrollerCompat(context, interpolator);
    }

    ScrollerCompat(Context context, Interpolator interpolator) {
        scroller = IMPL.create(context, interpolator);
    }

    public boolean isFinished() {
        return IMPL.isFinished(scroller);
    }

    public int getCurrX() {
        return IMPL.getCurrX(scroller);
    }

    public int getCurrY() {
        return IMPL.getCurrY(scroller);
    }

    public int getFinalX() {
        return IMPL.getFinalX(scroller);
    }

    public int getFinalY() {
        return IMPL.getFinalY(scroller);
    }

    /**
     * With the platform Scroller, this returns true while the animation is running. Call it each
     * frame before reading getCurrX or getCurrY, or the position does not advance.
     */
    public boolean computeScrollOffset() {
        return IMPL.computeScrollOffset(scroller);
    }

    /**
     * Starts a new scroll from the given point; with the platform Scroller, duration is in
     * milliseconds.
     */
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        IMPL.startScroll(scroller, startX, startY, dx, dy, duration);
    }

    public void abortAnimation() {
        IMPL.abortAnimation(scroller);
    }
}
