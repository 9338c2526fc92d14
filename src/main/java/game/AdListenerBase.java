/*
 * Marked deprecated, this interface declares no methods for implementers to supply.
 */
package game;

@Deprecated
public interface AdListenerBase {
}
