/*
 * Wraps the visibility, text-movement granularity and accessibility-focus properties of
 * AccessibilityNodeInfo, taking the node as Object and casting it. Each getter reads the same node
 * field that its matching setter writes, and any argument that is not an AccessibilityNodeInfo
 * fails with ClassCastException.
 */
package game;

import android.view.accessibility.AccessibilityNodeInfo;

class AccessibilityNodeInfoHelperJb {

	public static boolean isVisibleToUser(Object object) {
		return ((AccessibilityNodeInfo) object).isVisibleToUser();
	}

	public static void setVisibleToUser(Object object, boolean value) {
        ((AccessibilityNodeInfo) object).setVisibleToUser(value);
	}

	/**
	 * granularities is a bit mask of AccessibilityNodeInfo.MOVEMENT_GRANULARITY_* flags.
	 */
	public static void setMovementGranularities(Object object, int granularities) {
        ((AccessibilityNodeInfo) object).setMovementGranularities(granularities);
	}

	public static int getMovementGranularities(Object object) {
		return ((AccessibilityNodeInfo) object).getMovementGranularities();
	}

	/**
	 * Accessibility focus is separate from the input focus reported by isFocused.
	 */
	public static boolean isAccessibilityFocused(Object object) {
		return ((AccessibilityNodeInfo) object).isAccessibilityFocused();
	}

	public static void setAccessibilityFocused(Object object, boolean value) {
        ((AccessibilityNodeInfo) object).setAccessibilityFocused(value);
	}
}
