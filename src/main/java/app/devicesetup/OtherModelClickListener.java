/*
 * Other-model button handler that calls switchFragment(4) on the model-select fragment's activity,
 * the same call ColorPanelModelClickListener makes.
 */
package app.devicesetup;

import android.view.View;

class OtherModelClickListener implements View.OnClickListener {

    final RuloModelSelectFragment fragment;

    OtherModelClickListener(RuloModelSelectFragment fragment) {
        this.fragment = fragment;
    }


    /** その他モデルボタン押下時処理 */
	@Override
	public void onClick(View view) {
        fragment.activity.switchFragment(4);
        
	}

}
