/*
 * Saves the model index chosen in ConnectionConfirmFragment2 through RuloState's setSyncCount,
 * then moves the activity to screen 5.
 */
package app.devicesetup;

import android.view.View;

import rulo.state.RuloState;

/**
 * 製品モデル選択後の処理
 */
class NextStepClickListener implements View.OnClickListener {

    final ConnectionConfirmFragment2 fragment;

    NextStepClickListener(ConnectionConfirmFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        // 選択したモデル番号を保存
        RuloState.getInstance().setSyncCount(fragment.selectedModelIndex);
        // 次の画面へ
        fragment.activity.switchFragment(5);
    }

}
