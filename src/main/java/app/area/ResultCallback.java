package app.area;

/**
 * Receives the result of a SequentialTaskRunner run.
 */
public interface ResultCallback {

    void onResult(Boolean result);
}
