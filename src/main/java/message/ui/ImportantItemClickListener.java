/*
 * Click handler for the important-message list. It passes the tapped notice to
 * MessageListFragment.onMessageClicked, then removes the click listeners from both lists. As a
 * result, only the first tap after setup selects a message.
 */
package message.ui;

import android.view.View;
import android.widget.AdapterView;

import com.zennolor.GRS830.common.view.ExpandableHeightListView;

/**
 * 重要なメッセージリストの表示切り替え処理クラス.
 */
class ImportantItemClickListener implements AdapterView.OnItemClickListener {
    final MessageListFragment owner;
    final ExpandableHeightListView notificationList;
    final ExpandableHeightListView importantList;

    /**
     * The first list argument is stored as notificationList and the second as importantList; the
     * fragment passes them in that order.
     */
    ImportantItemClickListener(MessageListFragment obj, ExpandableHeightListView resourceA, ExpandableHeightListView resourceB) {
        owner = obj;
        notificationList = resourceA;
        importantList = resourceB;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.onMessageClicked( parent, position );

        owner.clearItemClickListener( notificationList );
        owner.clearItemClickListener( importantList );
    }
}
