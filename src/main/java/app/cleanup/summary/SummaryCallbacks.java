/*
 * Host callback that CleanupSummaryFragment keeps when its attached context implements it.
 */
package app.cleanup.summary;

public interface SummaryCallbacks {
    void onSummaryRequested();
}
