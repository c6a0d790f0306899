/*
 * Notice screen that shows a list and a detail page in a single container. currentPage is 1 for
 * the list and 2 for the detail page. Both the back button and request errors go to exitScreen,
 * which closes the detail page back to a fresh list and leaves the activity only from the list.
 * The list is fetched once, by MessageListLoadTask, on the first onResume.
 */
package com.zennolor.GRS830.activity.message;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.api.RuloApi;
import app.map.data.Notice;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.BaseActivity;

import message.ui.MessageDetailFragment;
import message.ui.MessageListFragment;
import message.ui.MessageSelectionListener;

import rulo.state.RuloState;

public class MessageActivity extends BaseActivity implements MessageSelectionListener {

    private FrameLayout fragmentContainer;
    /**
     * Package-visible so MessageListLoadTask can fetch notices through it and store them in
     * dataManager.
     */
    RuloApi ruloApi;
    RuloState dataManager;
    private int currentPage;

    /**
     * Only the first onResume loads the list; later resumes keep the list already shown.
     */
    private boolean needsInitialLoad = true;

    @Override
    protected void onRequestError(Exception e) {
        exitScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataManager = RuloState.getInstance();
        ruloApi = new RuloApi(this);
        fragmentContainer = (FrameLayout) findViewById(R.id.fragmentContainer);
        currentPage = 1;
        setToolBarTitle(getString(R.string.notification));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_messages_top;
    }

    @Override
    public int getCustomActionBarLayoutResId() {
        return R.layout.toolbar_with_text_nobutton;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsInitialLoad) {
            loadMessageList();
            needsInitialLoad = false;
        }
    }

    @Override
    protected void exitScreen() {
        // On any page other than the detail page, the base class decides how to leave the screen.
        if (currentPage != 2) {
            super.exitScreen();
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            MessageListFragment messageListFragment = new MessageListFragment();
            // replace removes every fragment in the container, which drops the detail fragment and
            // the list under it, and puts a new list fragment in their place.
            fragmentManager.beginTransaction()
                    .replace(R.id.fragmentContainer, messageListFragment, "MessageListFragment")
                    .commit();
            setToolBarTitle(getString(R.string.notification));
            currentPage = 1;
        }
    }

    @Override
    public void onBackPressed() {
        exitScreen();
    }

    private void loadMessageList() {
        executeTask(new MessageListLoadTask(this, this));
    }

    @Override
    public void onMessageSelected(Notice messageInfo) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment messageDetailFragment = new MessageDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("MessageInfo", messageInfo);
        messageDetailFragment.setArguments(args);
        // add, not replace, keeps the list fragment under the detail page; the notice is passed as
        // a Serializable under the key "MessageInfo".
        fragmentManager.beginTransaction()
                .add(R.id.fragmentContainer, messageDetailFragment, "MessageDetailFragment")
                .commit();
        setToolBarTitle(getString(R.string.notificationDetail));
        currentPage = 2;
    }
}
