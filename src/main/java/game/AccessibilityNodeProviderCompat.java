/*
 * Lets game code supply accessibility nodes for virtual views without naming the platform provider
 * type. A static factory picked once by SDK level turns this object into a platform provider. That
 * provider's callbacks forward back into the three overridable methods here, and each
 * AccessibilityNodeInfoCompat they return is unwrapped with getInfo. Subclasses override
 * createAccessibilityNodeInfo, performAction and findAccessibilityNodeInfosByText; the defaults
 * return null, false and null. Below API 16 no provider is built and getProvider returns null.
 */
package game;

import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper for accessing {@link android.view.accessibility.AccessibilityNodeProvider}
 * introduced in API 16.
 */
public class AccessibilityNodeProviderCompat {
    /**
     * Holds the platform provider built at construction or passed in. It is never reassigned, and
     * it is null when the base factory was used.
     */
    private final Object provider;

    /**
     * Each implementation turns a compat instance into a platform provider typed as Object, so
     * this class never names the API 16 provider type in its fields or signatures.
     */
    static interface ProviderFactory {
        Object createProvider(AccessibilityNodeProviderCompat compat);
    }

    static class Api16ProviderFactory extends BaseProviderFactory {
        @Override
        public Object createProvider(final AccessibilityNodeProviderCompat compat) {
            // The anonymous callbacks capture compat, so every platform call reaches the overrides
            // of the subclass instance that built this provider.
            return AccessibilityProviderBridge.wrap(new AccessibilityProviderBridge.ProviderCallbacks() {

                @Override
                public boolean performAction(int virtualViewId, int action, Bundle arguments) {
                    return compat.performAction(virtualViewId, action, arguments);
                }

                @Override
                public List<Object> findNodesByText(String text, int virtualViewId) {
                    // Expects a non-null list, since the loop below calls size on it; an empty
                    // list gives an empty result.
                    List<AccessibilityNodeInfoCompat> nodes =
                            compat.findAccessibilityNodeInfosByText(text, virtualViewId);
                            List<Object> ret = new ArrayList<Object>();
                            for (int i = 0, count = nodes.size(); i < count; i++) {
                                AccessibilityNodeInfoCompat node = nodes.get(i);
                                ret.add(node.getInfo());
                            }
                            return ret;
                }

                @Override
                public Object createNodeInfo(int virtualViewId) {
                    AccessibilityNodeInfoCompat info = compat.createAccessibilityNodeInfo(virtualViewId);
                    // A missing node is passed on as null rather than unwrapped.
                    if (info == null) {
                        return null;
                    }
                    return info.getInfo();
                }

            });
        }
    }

    static class Api19ProviderFactory extends BaseProviderFactory {
        public Object createProvider(final AccessibilityNodeProviderCompat compat) {
            // Forwards the same way as the API 16 factory, but the node lookup is named
            // getNodeInfo and the wrapping goes through NodeProviderFactory.
            return NodeProviderFactory.wrapDelegate(new NodeProviderFactory.NodeProviderDelegate() {
                @Override
                public boolean performAction(int virtualViewId, int action, Bundle arguments) {
                    return compat.performAction(virtualViewId, action, arguments);
                }

                @Override
                public List<Object> findNodesByText(String text, int virtualViewId) {
                    List<AccessibilityNodeInfoCompat> nodes =
                        compat.findAccessibilityNodeInfosByText(text, virtualViewId);
                    List<Object> ret = new ArrayList<Object>();
                    for (int i = 0, count = nodes.size(); i < count; i++) {
                        AccessibilityNodeInfoCompat node = nodes.get(i);
                        ret.add(node.getInfo());
                    }
                    return ret;
                }

                @Override
                public Object getNodeInfo(int virtualViewId) {
                    AccessibilityNodeInfoCompat info = compat.createAccessibilityNodeInfo(virtualViewId);
                    if (info == null) {
                        return null;
                    }
                    return info.getInfo();
                }
            });
        }
    }

    static class BaseProviderFactory implements ProviderFactory {
        @Override
        public Object createProvider(AccessibilityNodeProviderCompat compat) {
            // Used below API 16, where no platform provider exists.
            return null;
        }
    }

    /**
     * Chosen once when the class loads: KitKat and newer take the first branch, Jelly Bean the
     * second, anything older gets the null-returning base.
     */
    private static ProviderFactory IMPL;
    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            IMPL = new Api19ProviderFactory();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            IMPL = new Api16ProviderFactory();
        } else {
            IMPL = new BaseProviderFactory();
        }
    }

    public AccessibilityNodeProviderCompat() {
        // On the API 16 path, the factory only captures this inside its callbacks, so none of the
        // overridable methods run during construction.
        provider = IMPL.createProvider(this);
    }

    /**
     * Wraps an existing platform provider object; the overridable methods of this class are not
     * connected to it.
     */
    public AccessibilityNodeProviderCompat(Object provider) {
        this.provider = provider;
    }

    public Object getProvider() {
        return provider;
    }

    public AccessibilityNodeInfoCompat createAccessibilityNodeInfo(int virtualViewId) {
        return null;
    }

    public boolean performAction(int virtualViewId, int action, Bundle arguments) {
        return false;
    }

    public List<AccessibilityNodeInfoCompat> findAccessibilityNodeInfosByText(String text, int virtualViewId) {
        return null;
    }
}
