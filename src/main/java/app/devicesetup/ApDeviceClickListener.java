/*
 * Click handler for one row: it stores that row's item as the activity's selected model, asks the
 * adapter to redraw, then hides every holder's checkbox and shows only the one at its own
 * position.
 */
package app.devicesetup;

import android.view.View;

import java.util.ArrayList;

class ApDeviceClickListener implements View.OnClickListener {

    final MyDeviceSelectFragment fragment;
    final ApDeviceAdapter adapter;
    final int position;
    /**
     * Raw list of holders indexed by row position; each element is cast to ApDeviceViewHolder, so
     * any other type throws ClassCastException.
     */
    final ArrayList views;

    ApDeviceClickListener(MyDeviceSelectFragment fragment, ApDeviceAdapter adapter, int position, ArrayList views) {
        this.fragment = fragment;
        this.adapter = adapter;
        this.position = position;
        this.views = views;
    }

    /** 機器一覧の項目押下時処理 */
	@Override
	public void onClick(View view) {
      // 選択された機器対応情報設定
      fragment.activity.selectedRuloInfoModel = adapter.getItem(position);
      adapter.notifyDataSetChanged();
      // 全てのチェックを非表示にする
      for (Object viewObj : views) {
          ApDeviceViewHolder holder = (ApDeviceViewHolder) viewObj;
          if (holder.checkBox != null) {
              holder.checkBox.setVisibility(View.INVISIBLE);
          }
      }
      // 選択状態を設定
      ApDeviceViewHolder holder = (ApDeviceViewHolder) views.get(position);
      // Unlike the loop above, this line does not check for a null checkBox, and views.get throws
      // if the list has no element at position.
      holder.checkBox.setVisibility(View.VISIBLE);
	}

}
