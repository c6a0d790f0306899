/*
 * Callback contract for view clicks and for selecting a page by position.
 */
package app.view;

import android.view.View;

public interface ViewListener {

    void onViewClicked(View v);

    void onPageSelected(int position);

}
