package callback;

/**
 * One step of work that SequentialTaskRunner runs on its background thread, in list order.
 */
public interface BackgroundJob {

    /**
     * Runs the step. An exception ends the runner's loop.
     */
    void run();
}
