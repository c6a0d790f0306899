/*
 * List adapter that binds InfoItem entries to notification rows, each with a title, an optional
 * details line and an on/off switch. A row view is inflated only when none is offered for reuse,
 * and its widgets are cached in a NotificationViewHolder kept in the view's tag. Each bind
 * attaches a NotificationItemCheckedListener for the entry and appends the switch and entry to the
 * activity's settingRows. The master switch listener walks settingRows to disable or restore the
 * rows.
 */
package com.zennolor.GRS830.activity.settingmenu;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Switch;
import android.widget.TextView;

import com.zennolor.GRS830.R;

import java.util.List;

import app.model.InfoItem;
import app.util.AppLogger;

/**
 * 通知一覧のリストアダプタ
 */
class NotificationAdapter extends ArrayAdapter<InfoItem> {
    final NotificationPreferenceActivity activity;

    NotificationAdapter(NotificationPreferenceActivity activity, Context context, List scheduleItems) {
        super(context, R.layout.adapter_notification_preference, scheduleItems);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppLogger.logVerbose(NotificationPreferenceActivity.TAG, "getView START");

        LayoutInflater inflater = LayoutInflater.from(activity.getBaseContext());

        // 通知情報項目
        NotificationViewHolder holder = new NotificationViewHolder(this);
        // A holder is created on every call, but on the reuse path it is replaced by the one in
        // the tag, so it is only filled when a view is inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_notification_preference, parent, false);

            holder.title = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.details = (TextView) convertView.findViewById(R.id.tvDetails);
            holder.statusSwitch = (Switch) convertView.findViewById(R.id.switchStatus);
            convertView.setTag(holder);
        }else{
            holder = (NotificationViewHolder)convertView.getTag();
        }

        InfoItem entry = getItem(position);
        if (entry != null) {
            holder.title.setText(entry.name);
            // TextUtils.isEmpty treats null and "" alike, so either one hides the details line
            // instead of showing a blank one.
            if (!TextUtils.isEmpty(entry.details)) {
                holder.details.setText(entry.details);
            }else {
                holder.details.setVisibility(View.GONE);
            }
            // The switch shows entry.enabled, and the listener attached next writes later user
            // changes back into this same entry.
            holder.statusSwitch.setChecked(entry.enabled);
            holder.statusSwitch.setOnCheckedChangeListener(new NotificationItemCheckedListener(this, entry));
            // One switch–entry pair is appended per bind, giving the master switch listener a
            // widget for each row drawn so far.
            activity.settingRows.add(new NotificationSwitchItem(holder.statusSwitch, entry));
        }

        AppLogger.logVerbose(NotificationPreferenceActivity.TAG, "getView END");
        return convertView;
    }

}
