/*
 * Adapts a plain callback interface to the platform AccessibilityNodeProvider, casting the Object
 * results back to AccessibilityNodeInfo.
 */
package game;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.util.List;

class AccessibilityProviderBridge {
    interface ProviderCallbacks {
        Object createNodeInfo(int virtualViewId);
        boolean performAction(int virtualViewId, int action, Bundle arguments);
        List<Object> findNodesByText(String text, int virtualViewId);
    }

    /**
     * Returns a new platform provider on each call; every method forwards straight to callbacks,
     * with no caching.
     */
    public static Object wrap(final ProviderCallbacks callbacks) {
        return new AccessibilityNodeProvider() {
            @Override
            public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
                return (AccessibilityNodeInfo) callbacks.createNodeInfo(virtualViewId);
            }

            @Override
            public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text, int virtualViewId) {
            	// The raw List cast only relabels the list. Each element must already be an
            	// AccessibilityNodeInfo, or a ClassCastException is thrown when one is read as
            	// that type.
            	return (List<AccessibilityNodeInfo>)(List)callbacks.findNodesByText(text, virtualViewId);
            }

            @Override
            public boolean performAction(int virtualViewId, int action, Bundle arguments) {
                return callbacks.performAction(virtualViewId, action, arguments);
            }
        };
    }
}
