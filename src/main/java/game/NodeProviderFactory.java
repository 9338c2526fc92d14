/*
 * Adapts a plain callback interface to Android's AccessibilityNodeProvider. wrapDelegate builds an
 * anonymous provider that forwards each of its three callbacks to the delegate and casts the
 * untyped results back.
 */
package game;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.util.List;

class NodeProviderFactory {

    /**
     * The provider is returned as Object. Its node results are cast, so the delegate must return
     * AccessibilityNodeInfo instances, or the cast throws ClassCastException.
     */
    public static Object wrapDelegate(final NodeProviderDelegate delegate){
        return new AccessibilityNodeProvider()
        {
            @Override
            public AccessibilityNodeInfo createAccessibilityNodeInfo (int virtualViewId)
            {
                return (AccessibilityNodeInfo)delegate.getNodeInfo(virtualViewId);
            }

            @Override
            public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText (String text, int virtualViewId)
            {
                // The raw List cast is unchecked, so element types are only checked when a caller
                // reads them.
                return (List) delegate.findNodesByText(text, virtualViewId);
            }

            @Override
            public  boolean performAction (int virtualViewId, int action, Bundle arguments)
            {
                return delegate.performAction(virtualViewId, action, arguments);
            }
        };
    }

    interface NodeProviderDelegate
    {
        Object getNodeInfo(int virtualViewId);
        List<Object> findNodesByText(String text, int virtualViewId);
        boolean performAction(int virtualViewId, int action, Bundle arguments);
    }
}
