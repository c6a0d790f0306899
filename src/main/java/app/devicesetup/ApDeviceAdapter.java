/*
 * List adapter that shows each ApRuleInfo as one row with its partId, plus a check mark that is
 * visible only on the row equal to the activity's selectedRuloInfoModel. getView inflates the row
 * layout only when no recycled view is passed in, and otherwise reuses the ApDeviceViewHolder
 * stored in the view's tag.
 */
package app.devicesetup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.model.ApRuleInfo;

import com.zennolor.GRS830.R;

import java.util.List;

class ApDeviceAdapter extends ArrayAdapter<ApRuleInfo> {

    /**
     * Gives access to the fragment's activity, whose selectedRuloInfoModel decides which row shows
     * the check mark.
     */
    final MyDeviceSelectFragment fragment;

    ApDeviceAdapter(MyDeviceSelectFragment fragment, Context context, List ruloInfoModels){
        super(context, R.layout.adapter_ap_device, ruloInfoModels);
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater;
        ApDeviceViewHolder holder;
        if (convertView == null) {
            inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_ap_device, parent, false);

            holder = new ApDeviceViewHolder(this);
            holder.nameView = (TextView) convertView.findViewById(R.id.tvPartID);
            holder.checkBox = convertView.findViewById(R.id.checkbox);

            // Storing the holder as the tag lets a recycled view skip the findViewById lookups on
            // later calls.
            convertView.setTag(holder);
        } else {
            holder = (ApDeviceViewHolder) convertView.getTag();
        }

        // 表示する機器情報
        ApRuleInfo ruloInfoModel = getItem(position);

        // A null item leaves a recycled row showing whatever text and check state it had before.
        if (ruloInfoModel != null) {
            holder.nameView.setText(ruloInfoModel.partId);
            // 現在選択中の行であればチェックを表示する
            if (ruloInfoModel.equals(fragment.activity.selectedRuloInfoModel)) {
                // Which row counts as selected depends on ApRuleInfo.equals, so a different object
                // that equals the selection is also checked.
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the checkbox's space, so the row layout does
                // not shift when the selection moves.
                holder.checkBox.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

}
