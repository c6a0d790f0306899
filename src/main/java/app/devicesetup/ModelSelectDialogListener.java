/*
 * Handles a tap in the model list. It shows the chosen name on the select button, looks up that
 * name's model index and stores it on the fragment for NextStepClickListener.
 */
package app.devicesetup;

import android.content.DialogInterface;
import android.widget.Button;

import com.zennolor.GRS830.R;

import rulo.state.RuloState;

/**
 * 製品モデル選択した時の処理
 */
class ModelSelectDialogListener implements DialogInterface.OnClickListener {

    final ModelSelectClickListener presenter;

    final String[] modelNames;

    ModelSelectDialogListener(ModelSelectClickListener presenter, String[] modelNames) {
        this.presenter = presenter;
        this.modelNames = modelNames;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // 0未満は項目以外
        if (i < 0) {
            return;
        }

        // 範囲外
        if (i >= modelNames.length) {
            return;
        }

        // Reached only for 0 <= i < length, so this array access stays in bounds.
        String modelName = modelNames[i];
        ((Button) presenter.rootView.findViewById(R.id.buttonSelectModel)).setText(modelName);

        // モデル番号
        presenter.fragment.selectedModelIndex = presenter.fragment.modelProvider.getModelIndex(modelName);
        // モデル番号が選択されていれば次へボタンを有効にする
        if (presenter.fragment.selectedModelIndex > RuloState.STATE_IDLE) {
            // Next is enabled only for an index above RuloState.STATE_IDLE; a lower index is still
            // stored but leaves the button's enabled state unchanged.
            presenter.rootView.findViewById(R.id.buttonNext).setEnabled(true);
        }
    }
}
