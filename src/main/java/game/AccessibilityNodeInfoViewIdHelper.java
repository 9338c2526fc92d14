/*
 * Reads the resource-name view id from a node passed as Object.
 */
package game;

import android.view.accessibility.AccessibilityNodeInfo;

class AccessibilityNodeInfoViewIdHelper {

	public static String getViewIdResourceName(Object object) {
		return ((AccessibilityNodeInfo) object).getViewIdResourceName();
	}
}
