/*
 * ArrayAdapter that draws each ordinary notice as a row of adapter_notification_list, the same row
 * layout as the important list. The title goes into tvTitle, and the ivNotice marker shows a blue
 * dot while the notice is unread. MessageListFragment builds it from the notices whose importance
 * is zero.
 */
package message.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolor.GRS830.R;

import app.map.data.Notice;
import app.util.AppLogger;

import java.util.List;

/**
 * お知らせ用タイトルリスト表示のアダプタークラス
 */
class NotificationMessageAdapter extends ArrayAdapter<Notice> {
    NotificationMessageAdapter(final Context context, final List<Notice> itemArray) {
        super(context, R.layout.adapter_notification_list, itemArray);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppLogger.logVerbose(MessageListFragment.TAG, "getView START");

        // Rows are recycled: a new one is inflated only when no convertView is offered, with
        // attachToRoot false because the ListView adds the row itself.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_notification_list, parent, false);
        }

        Notice param = getItem(position);

        // A null item leaves the row as inflated or recycled.
        if (param != null) {
            ((TextView)convertView.findViewById(R.id.tvTitle)).setText(param.title);
            // Both branches set the marker's visibility because a recycled row may still carry
            // another notice's state; INVISIBLE keeps the marker's space so titles line up.
            if ( param.readStatus ) {
                convertView.findViewById(R.id.ivNotice).setVisibility(View.INVISIBLE);
            }
            else {
                ((ImageView)convertView.findViewById(R.id.ivNotice)).setImageResource(R.drawable.dot_blue);
                convertView.findViewById(R.id.ivNotice).setVisibility(View.VISIBLE);
            }
        }

        AppLogger.logVerbose(MessageListFragment.TAG, "getView END");
        return convertView;
    }
}
