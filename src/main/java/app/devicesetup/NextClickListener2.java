/*
 * Next button handler that calls openExitConfirmation2 on the activity only after the fragment's
 * canClick check passes.
 */
package app.devicesetup;

import android.view.View;

class NextClickListener2 implements View.OnClickListener  {

    final MyDeviceSelectFragment fragment;

    NextClickListener2(MyDeviceSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // 妥当性検証
        if (!fragment.canClick()){
            // Navigation happens only after canClick passes.
            return;
        }
        fragment.activity.openExitConfirmation2();
    }


}
