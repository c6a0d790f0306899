/*
 * Redo button handler that calls goBack on the connect-failure fragment's registration activity.
 */
package app.devicesetup;

import android.view.View;

class ModeFiveClickListener implements View.OnClickListener {

    final ConnectFailureFragment fragment;

    ModeFiveClickListener(ConnectFailureFragment fragment) {
        this.fragment = fragment;
    }

    /** やり直すボタン押下時処理 */
	@Override
	public void onClick(View view) {
        fragment.activity.goBack();
	}

}
