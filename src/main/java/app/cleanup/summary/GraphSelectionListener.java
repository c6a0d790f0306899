/*
 * Host callback that receives the page and column chosen in GraphPagerFragment.
 */
package app.cleanup.summary;

public interface GraphSelectionListener {
    void onGraphSelected(int pageIndex, int graphIndex, boolean focused);
}
