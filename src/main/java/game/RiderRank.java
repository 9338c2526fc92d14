/*
 * Reachable rider ranks, grouped by time-attack and free-flow prefixes.
 */
package game;

public enum RiderRank {
	TA_1_SPEED_DEVIL, 
	TA_2_FURIOUS_RIDER,
	FF_1_LEARNER,
	FF_2_AMATEUR_RIDER,
	FF_3_MATURE_DRIVER;
}
