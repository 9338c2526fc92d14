/*
 * Names the two play modes: free flow and time attack.
 */
package game;

public enum LedMode {
	LED_ID_FREE_FLOW, LED_ID_TIME_ATTACK;
}
