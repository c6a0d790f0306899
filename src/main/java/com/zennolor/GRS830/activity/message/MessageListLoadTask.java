/*
 * Fetches the notice list in the background and stores it in the shared RuloState. On the UI
 * thread it then replaces the container's contents with a new list fragment.
 */
package com.zennolor.GRS830.activity.message;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import app.lock.BaseAsyncTask;
import app.map.data.NoticeList;

import com.zennolor.GRS830.R;

import message.ui.MessageListFragment;

class MessageListLoadTask extends BaseAsyncTask<Void, Void, Void> {

    final MessageActivity activity;

    MessageListLoadTask(MessageActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected Void handleException(Exception e) {
        super.handleException(e);
        // On failure the task is cancelled after base handling, and the list is neither stored nor
        // shown.
        cancel(true);
        return null;
    }

    @Override
    protected Void runInBackground(Void input) {
        NoticeList noticeList = activity.ruloApi.fetchMessages();
        // The list is stored before onPostResult builds the list fragment.
        activity.dataManager.setStatusInfo(noticeList);
        return null;
    }

    @Override
    protected void onPostResult(Void result) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        MessageListFragment messageListFragment = new MessageListFragment();
        fragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, messageListFragment, "MessageListFragment")
                .commit();
    }
}
