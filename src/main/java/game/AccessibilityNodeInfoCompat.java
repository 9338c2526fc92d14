package game;

/**
 * Wraps a platform AccessibilityNodeInfo, held as Object.
 */
public class AccessibilityNodeInfoCompat {
    /**
     * Held as Object. getInfo returns it exactly as given, and callers cast it.
     */
    private final Object info;

    public AccessibilityNodeInfoCompat(Object info) {
        this.info = info;
    }

    public Object getInfo() {
        return info;
    }
}
