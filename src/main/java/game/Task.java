package game;

/**
 * The task a Continuation receives.
 */
public class Task<TResult> {
}
