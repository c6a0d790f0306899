/*
 * Host callback that AreaListFragment calls from onViewCreated, passing the saved-state bundle.
 */
package app.home;

import android.os.Bundle;

public interface ViewCreatedCallback {

    void onViewCreated(Bundle paramBundle);
}
