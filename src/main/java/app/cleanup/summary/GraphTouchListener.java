/*
 * Turns down and move touches on the graph area into a column index for
 * GraphPagerFragment.selectGraph, and consumes every event it receives.
 */
package app.cleanup.summary;

import android.view.MotionEvent;
import android.view.View;

class GraphTouchListener implements View.OnTouchListener {
    final GraphPagerFragment fragment;

    GraphTouchListener(GraphPagerFragment graphPagerFragment) {
        this.fragment = graphPagerFragment;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View v, MotionEvent event) {
        // Action 0 is ACTION_DOWN and 2 is ACTION_MOVE; other actions are consumed without
        // selecting anything.
        if (event.getAction() == 2 || event.getAction() == 0) {
            int width = v.getWidth();
            int x = (int) event.getX();
            int y = (int) event.getY();
            int height = v.getHeight();
            // Touches above, below or right of the view are ignored.
            if (y >= 0 && y <= height && width > x) {
                // Map the touch position to one of the ten graph columns
                int index = x / (width / 10);
                if (index >= 10) {
                    index = 9;
                } else if (index < 0) {
                    index = 0;
                }
                // Columns beyond those bound on this page cannot be selected.
                if (index < this.fragment.visibleCount) {
                    this.fragment.selectGraph(index);
                }
            }
        }
        // Returning true keeps the rest of the gesture coming to this listener.
        return true;
    }
}
