/*
 * Forwards each call to the AccessibilityNodeInfo method of the same name, so code can build and
 * inspect accessibility nodes while holding them only as Object. Getters read one property of the
 * node and setters write it, and the bounds methods work through a Rect supplied by the caller. A
 * node normally starts from obtain, is filled by the setters and ends with recycle, after which it
 * must not be used again. No method checks for null, so a null node fails with
 * NullPointerException when the method is called on it.
 */
package game;

import android.graphics.Rect;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Static wrappers that take the node as Object and cast it to AccessibilityNodeInfo. Passing any
 * other object throws ClassCastException at the cast.
 */
class AccessibilityNodeInfoHelper {

	/**
	 * Returns a new pooled node holding a copy of the given node's state. The caller owns it and
	 * should release it with recycle once it is done.
	 */
	public static Object obtain(Object object) {
        return AccessibilityNodeInfo.obtain(((AccessibilityNodeInfo) object));
	}

	/**
	 * action is one AccessibilityNodeInfo.ACTION_* bit. Repeated calls OR the bits together, and
	 * getActions returns the combined mask.
	 */
	public static void addAction(Object object, int action) {
        ((AccessibilityNodeInfo) object).addAction(action);
	}

	/**
	 * Records view as a child of this node, so the node stands for the parent and the view becomes
	 * one of its children in the accessibility tree.
	 */
	public static void addChild(Object object, View view) {
        ((AccessibilityNodeInfo) object).addChild(view);
	}

	public static int getActions(Object object) {
		return ((AccessibilityNodeInfo) object).getActions();
	}

	/**
	 * Writes the node's bounds, relative to its parent, into rect instead of returning a new one,
	 * so the caller provides the Rect and can reuse it across calls.
	 */
	public static void getBoundsInParent(Object object, Rect rect) {
        ((AccessibilityNodeInfo) object).getBoundsInParent(rect);
	}

	/**
	 * Same as getBoundsInParent, but the bounds are in screen coordinates.
	 */
	public static void getBoundsInScreen(Object object, Rect rect) {
        ((AccessibilityNodeInfo) object).getBoundsInScreen(rect);
	}

	public static CharSequence getClassName(Object object) {
		return ((AccessibilityNodeInfo) object).getClassName();
	}

	public static CharSequence getContentDescription(Object object) {
		return ((AccessibilityNodeInfo) object).getContentDescription();
	}

	public static CharSequence getPackageName(Object object) {
		return ((AccessibilityNodeInfo) object).getPackageName();
	}

	public static CharSequence getText(Object object) {
		return ((AccessibilityNodeInfo) object).getText();
	}

	public static boolean isCheckable(Object object) {
		return ((AccessibilityNodeInfo) object).isCheckable();
	}

	public static boolean isChecked(Object object) {
		return ((AccessibilityNodeInfo) object).isChecked();
	}

	public static boolean isClickable(Object object) {
		return ((AccessibilityNodeInfo) object).isClickable();
	}

	public static boolean isEnabled(Object object) {
		return ((AccessibilityNodeInfo) object).isEnabled();
	}

	public static boolean isFocusable(Object object) {
		return ((AccessibilityNodeInfo) object).isFocusable();
	}

	public static boolean isFocused(Object object) {
		return ((AccessibilityNodeInfo) object).isFocused();
	}

	public static boolean isLongClickable(Object object) {
		return ((AccessibilityNodeInfo) object).isLongClickable();
	}

	public static boolean isPassword(Object object) {
		return ((AccessibilityNodeInfo) object).isPassword();
	}

	public static boolean isScrollable(Object object) {
		return ((AccessibilityNodeInfo) object).isScrollable();
	}

	public static boolean isSelected(Object object) {
		return ((AccessibilityNodeInfo) object).isSelected();
	}

	/**
	 * Parent and screen bounds are stored separately on the node, so setting one does not update
	 * the other.
	 */
	public static void setBoundsInParent(Object object, Rect rect) {
        ((AccessibilityNodeInfo) object).setBoundsInParent(rect);
	}

	public static void setBoundsInScreen(Object object, Rect rect) {
        ((AccessibilityNodeInfo) object).setBoundsInScreen(rect);
	}

	/**
	 * The class name tells accessibility services what kind of widget the node stands for, for
	 * example a button or a checkbox.
	 */
	public static void setClassName(Object object, CharSequence charSequence) {
        ((AccessibilityNodeInfo) object).setClassName(charSequence);
	}

	public static void setClickable(Object object, boolean value) {
        ((AccessibilityNodeInfo) object).setClickable(value);
	}

	public static void setContentDescription(Object object, CharSequence charSequence) {
        ((AccessibilityNodeInfo) object).setContentDescription(charSequence);
	}

	public static void setEnabled(Object object, boolean value) {
        ((AccessibilityNodeInfo) object).setEnabled(value);
	}

	public static void setFocusable(Object object, boolean value) {
        ((AccessibilityNodeInfo) object).setFocusable(value);
	}

	public static void setFocused(Object object, boolean value) {
        ((AccessibilityNodeInfo) object).setFocused(value);
	}

	public static void setLongClickable(Object object, boolean value) {
        ((AccessibilityNodeInfo) object).setLongClickable(value);
	}

	public static void setPackageName(Object object, CharSequence charSequence) {
        ((AccessibilityNodeInfo) object).setPackageName(charSequence);
	}

	public static void setParent(Object object, View view) {
        ((AccessibilityNodeInfo) object).setParent(view);
	}

	public static void setSelected(Object object, boolean value) {
        ((AccessibilityNodeInfo) object).setSelected(value);
	}

	/**
	 * Ties the node to the given view. setParent does the same for the parent link.
	 */
	public static void setSource(Object object, View view) {
        ((AccessibilityNodeInfo) object).setSource(view);
	}

	/**
	 * Returns the node to the shared pool; any later call with the same object, including a second
	 * recycle, is an error.
	 */
	public static void recycle(Object object) {
        ((AccessibilityNodeInfo) object).recycle();
	}
}
