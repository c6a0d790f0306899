/*
 * Color panel model button handler that calls switchFragment(4) on the model-select fragment's
 * registration activity.
 */
package app.devicesetup;

import android.view.View;

class ColorPanelModelClickListener implements View.OnClickListener {

    final RuloModelSelectFragment fragment;

    ColorPanelModelClickListener(RuloModelSelectFragment fragment) {
        this.fragment = fragment;
    }

    /** カラーパネルモデルボタン押下時処理 */
	@Override
	public void onClick(View view) {
        fragment.activity.switchFragment(4);
	}

}
