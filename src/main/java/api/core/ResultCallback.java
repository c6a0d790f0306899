/*
 * Callback receiving a Result of type R through onResult.
 */
package api.core;

public interface ResultCallback<R extends Result> {
    public void onResult(R result);
}
