/*
 * Abstract, memberless base for a pending outcome typed by Result.
 */
package api.core;

public abstract class PendingResult<R extends Result> {
}
