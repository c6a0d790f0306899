/*
 * Confirm button handler: when the fragment's canClick check passes, it saves the activity's
 * selected ApRuleInfo, if there is one, and then starts registration.
 */
package app.devicesetup;

import android.view.View;

import app.model.ApRuleInfo;

class ConfirmClickListener implements View.OnClickListener {

    final MyDeviceSelectFragment fragment;

    ConfirmClickListener(MyDeviceSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // 妥当性検証
        if (!fragment.canClick()) {
            return;
        }
        // 選択された機器情報を保存
        ApRuleInfo ruloInfoModel = fragment.activity.selectedRuloInfoModel;
        // With no selection nothing is saved, yet startRegistrationProcess still runs with false
        // and three null arguments.
        if(ruloInfoModel != null) {
            ruloInfoModel.save(fragment.requireContext());
        }
        fragment.startRegistrationProcess(false, null, null, null);

    }

}
