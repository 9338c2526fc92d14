package game;

import android.graphics.Rect;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Static wrappers that take the node as Object and cast it to AccessibilityNodeInfo. Passing any
 * other object throws ClassCastException at the cast. The 2 suffix on method names carries no
 * meaning of its own.
 */
class AccessibilityNodeInfoHelper {

	/**
	 * Returns a new pooled node holding a copy of the given node's state. The caller owns it and
	 * should release it with recycle2 once it is done.
	 */
	public static Object obtain(Object object) {
        return AccessibilityNodeInfo.obtain(((AccessibilityNodeInfo) object));
	}

	/**
	 * n is one AccessibilityNodeInfo.ACTION_* bit. Repeated calls OR the bits together, and
	 * getActions2 returns the combined mask.
	 */
	public static void addAction2(Object object, int n) {
        ((AccessibilityNodeInfo) object).addAction(n);
	}

	public static void addChild2(Object object, View view) {
        ((AccessibilityNodeInfo) object).addChild(view);
	}

	public static int getActions2(Object object) {
		return ((AccessibilityNodeInfo) object).getActions();
	}

	/**
	 * Writes into the caller's Rect instead of returning one, so the caller can reuse the same
	 * Rect across calls.
	 */
	public static void getBoundsInParent2(Object object, Rect rect) {
        ((AccessibilityNodeInfo) object).getBoundsInParent(rect);
	}

	public static void getBoundsInScreen2(Object object, Rect rect) {
        ((AccessibilityNodeInfo) object).getBoundsInScreen(rect);
	}

	public static CharSequence getClassName2(Object object) {
		return ((AccessibilityNodeInfo) object).getClassName();
	}

	public static CharSequence getContentDescription2(Object object) {
		return ((AccessibilityNodeInfo) object).getContentDescription();
	}

	public static CharSequence getPackageName2(Object object) {
		return ((AccessibilityNodeInfo) object).getPackageName();
	}

	public static CharSequence getText2(Object object) {
		return ((AccessibilityNodeInfo) object).getText();
	}

	public static boolean isCheckable2(Object object) {
		return ((AccessibilityNodeInfo) object).isCheckable();
	}

	public static boolean isChecked2(Object object) {
		return ((AccessibilityNodeInfo) object).isChecked();
	}

	public static boolean isClickable2(Object object) {
		return ((AccessibilityNodeInfo) object).isClickable();
	}

	public static boolean isEnabled2(Object object) {
		return ((AccessibilityNodeInfo) object).isEnabled();
	}

	public static boolean isFocusable2(Object object) {
		return ((AccessibilityNodeInfo) object).isFocusable();
	}

	public static boolean isFocused2(Object object) {
		return ((AccessibilityNodeInfo) object).isFocused();
	}

	public static boolean isLongClickable2(Object object) {
		return ((AccessibilityNodeInfo) object).isLongClickable();
	}

	public static boolean isPassword2(Object object) {
		return ((AccessibilityNodeInfo) object).isPassword();
	}

	public static boolean isScrollable2(Object object) {
		return ((AccessibilityNodeInfo) object).isScrollable();
	}

	public static boolean isSelected2(Object object) {
		return ((AccessibilityNodeInfo) object).isSelected();
	}

	/**
	 * The platform copies the Rect's values, so changing the Rect afterwards does not move the
	 * node.
	 */
	public static void setBoundsInParent2(Object object, Rect rect) {
        ((AccessibilityNodeInfo) object).setBoundsInParent(rect);
	}

	public static void setBoundsInScreen2(Object object, Rect rect) {
        ((AccessibilityNodeInfo) object).setBoundsInScreen(rect);
	}

	public static void setClassName2(Object object, CharSequence charSequence) {
        ((AccessibilityNodeInfo) object).setClassName(charSequence);
	}

	public static void setClickable2(Object object, boolean bl) {
        ((AccessibilityNodeInfo) object).setClickable(bl);
	}

	public static void setContentDescription2(Object object, CharSequence charSequence) {
        ((AccessibilityNodeInfo) object).setContentDescription(charSequence);
	}

	public static void setEnabled2(Object object, boolean bl) {
        ((AccessibilityNodeInfo) object).setEnabled(bl);
	}

	public static void setFocusable2(Object object, boolean bl) {
        ((AccessibilityNodeInfo) object).setFocusable(bl);
	}

	public static void setFocused2(Object object, boolean bl) {
        ((AccessibilityNodeInfo) object).setFocused(bl);
	}

	public static void setLongClickable2(Object object, boolean bl) {
        ((AccessibilityNodeInfo) object).setLongClickable(bl);
	}

	public static void setPackageName2(Object object, CharSequence charSequence) {
        ((AccessibilityNodeInfo) object).setPackageName(charSequence);
	}

	public static void setParent2(Object object, View view) {
        ((AccessibilityNodeInfo) object).setParent(view);
	}

	public static void setSelected2(Object object, boolean bl) {
        ((AccessibilityNodeInfo) object).setSelected(bl);
	}

	/**
	 * Ties the node to the given view. setParent2 does the same for the parent link.
	 */
	public static void setSource2(Object object, View view) {
        ((AccessibilityNodeInfo) object).setSource(view);
	}

	/**
	 * Returns the node to the platform pool. Any later use of this reference, including through
	 * these wrappers, is invalid.
	 */
	public static void recycle2(Object object) {
        ((AccessibilityNodeInfo) object).recycle();
	}
}
