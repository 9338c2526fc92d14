/*
 * Deprecated final implementation of AdListenerBase with an empty body, so it adds no behaviour.
 */
package game;

@Deprecated
public final class EmptyAdListener implements AdListenerBase {}
