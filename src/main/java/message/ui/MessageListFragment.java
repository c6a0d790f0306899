/*
 * Lists notice titles in two sections, important and ordinary, taken from the RuloState
 * singleton's status info. onCreateView splits the notices by importance and gives each non-empty
 * group its own adapter and click listener. It hides the area of an empty group, or both areas in
 * favour of a no-message text when there are no notices at all. A tap hands the Notice to the
 * MessageSelectionListener set in onAttach, and then both lists lose their click listeners.
 * clearItemClickListener and onMessageClicked are package-private so the two click listener
 * classes can call them.
 */
package message.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.message.MessageActivity;
import com.zennolor.GRS830.common.view.ExpandableHeightListView;

import app.map.data.Notice;
import app.map.data.NoticeList;
import app.util.AppLogger;
import rulo.state.RuloState;

import java.util.ArrayList;
import java.util.List;

/**
 * 重要なメッセージとお知らせのタイトル一覧を表示するフラグメント
 */
public class MessageListFragment extends Fragment {
    /**
     * Shared with both adapters, whose getView logs use this tag.
     */
    static final String TAG = MessageListFragment.class.getSimpleName();
    private View rootView;
    private MessageSelectionListener listener;
    RuloState messageManager;
    MessageActivity activity = null;

    /**
     * Tolerates a null list; afterwards taps on that list do nothing until a listener is set
     * again, which only onCreateView does.
     */
    final void clearItemClickListener(ListView list) {
        if (list != null) {
            list.setOnItemClickListener(null);
        }
    }

    final void onMessageClicked(AdapterView<?> parent, int position) {
        // The parent is one of the two lists, whose adapters hold Notice items, so the cast
        // matches what the adapters store.
        Notice messageInfo = (Notice) parent.getItemAtPosition(position);
        // listener is set only in onAttach when the host is a MessageActivity; this call relies on
        // that.
        listener.onMessageSelected(messageInfo);
    }

    @Override
    public void onAttach(Context context) {
        AppLogger.logVerbose(TAG, "onAttach START");
        super.onAttach(context);

        if (context instanceof MessageActivity) {
            // The same host is kept both as the selection listener and as activity; any other host
            // leaves both null.
            listener = activity = (MessageActivity) context;
        }

        AppLogger.logVerbose(TAG, "onAttach END");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_message_list, container, false);

        ExpandableHeightListView lvImportant = rootView.findViewById(R.id.lvImportant);
        TextView tvImportant = rootView.findViewById(R.id.tvImportant);
        tvImportant.setText( getString(R.string.importantNotification) );

        ExpandableHeightListView lvNotification = rootView.findViewById(R.id.lvNotification);
        TextView tvNotification = rootView.findViewById(R.id.tvNotification);
        tvNotification.setText( getString(R.string.notification) );
        messageManager = RuloState.getInstance();
        NoticeList statusInfo = messageManager.getStatusInfo();

        // With no status info, both sections stay as inflated, with no adapters, and the
        // no-message text stays as the layout sets it.
        if(statusInfo!=null){
            List<Notice> messageinfoList = statusInfo.getMessageInfos();
            FrameLayout flImportantArea = rootView.findViewById(R.id.ImportantArea);
            FrameLayout flNotificationArea = rootView.findViewById(R.id.notificationArea);

            // No notices at all: both section areas are removed from layout and a single
            // no-message text takes their place.
            if ( messageinfoList.size() == 0 ) {
                final TextView txNoMessage = rootView.findViewById(R.id.txNoMessage);
                flImportantArea.setVisibility( View.GONE );
                flNotificationArea.setVisibility( View.GONE );
                // メッセージなし
                txNoMessage.setVisibility( View.VISIBLE );
            }
            else {
                List<Notice> importantInfoList = new ArrayList<>();
                List<Notice> notificationInfoList = new ArrayList<>();

                for (int i = 0; i < messageinfoList.size(); i++ ) {
                    // Importance is parsed as a decimal integer: any non-zero value such as "1" or
                    // "-1" routes the notice to the important list, and "0" routes it to the
                    // notification list. A non-numeric or null value makes Integer.parseInt throw
                    // NumberFormatException. Each group keeps the original order.
                    if ( Integer.parseInt(messageinfoList.get( i ).importance) != 0x00 ) {
                        importantInfoList.add( messageinfoList.get( i ));
                    }
                    else {
                        notificationInfoList.add( messageinfoList.get( i ));
                    }
                }

                if ( importantInfoList.size() != 0 ) {
                    lvImportant.setAdapter(new ImportantMessageAdapter( requireContext(), importantInfoList));
                    // Both click listeners receive the same pair, notification list first, so a
                    // tap in either section disables taps in both.
                    lvImportant.setOnItemClickListener(new ImportantItemClickListener(this, lvNotification, lvImportant));
                }
                else {
                    //　取得した重要なメッセージが０件の場合
                    flImportantArea.setVisibility( View.GONE );
                }

                if ( notificationInfoList.size() != 0 ) {
                    lvNotification.setAdapter(new NotificationMessageAdapter( requireContext(), notificationInfoList));
                    lvNotification.setOnItemClickListener(new NotificationItemClickListener(this, lvNotification, lvImportant));
                }
                else {
                    //　取得した重要でないメッセージが０件の場合
                    flNotificationArea.setVisibility( View.GONE );
                }
            }
        }

        return rootView;
    }
}
