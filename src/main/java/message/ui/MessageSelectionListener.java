/*
 * Receives the Notice tapped in MessageListFragment; MessageActivity implements it there.
 */
package message.ui;

import app.map.data.Notice;

/**
 * メッセージ表示切り替えのためのリスナー.
 */
public interface MessageSelectionListener {
    void onMessageSelected(Notice messageInfo);
}
