/*
 * Callback that receives a Task and returns a continuation result.
 */
package game;

public interface Continuation<TTaskResult, TContinuationResult> {

    TContinuationResult then(Task<TTaskResult> task);
}
