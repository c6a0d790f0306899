/*
 * Search button handler that opens the URL from a string resource with an ACTION_VIEW intent.
 */
package app.devicesetup;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zennolor.GRS830.R;

class SearchModelClickListener implements View.OnClickListener {

    final RuloModelSelectFragment fragment;

    SearchModelClickListener(RuloModelSelectFragment fragment) {
        this.fragment = fragment;
    }

    /** 対応型番検索ボタン押下時処理 */
	@Override
	public void onClick(View view) {
		String url = fragment
				.getString(R.string.setting_wifi_support_device_list_url);
		// There is no check for a handler, so if no app can view the URL, startActivity throws
		// ActivityNotFoundException.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		fragment.startActivity(intent);
	}

}
