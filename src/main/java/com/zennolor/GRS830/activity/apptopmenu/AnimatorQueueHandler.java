/*
 * Runs posted animators strictly one after another: each message carries an Animator, which gets a
 * queue listener and is added to the shared queue, starting at once only if the queue was empty.
 * AnimatorQueueListener later removes the finished head and starts the next, and both sides work
 * on the queue only while holding lock.
 */
package com.zennolor.GRS830.activity.apptopmenu;

import android.animation.Animator;
import android.os.Handler;
import android.os.Message;

import app.util.AppLogger;

import java.util.LinkedList;
import java.util.Queue;

class AnimatorQueueHandler extends Handler {

    final AppTopAnimator owner;

    Queue<Animator> queue = new LinkedList<>();
    final Object lock = new Object();

    AnimatorQueueHandler(AppTopAnimator o){
        owner = o;
    }

    @Override
    public void handleMessage(Message msg) {
        AppLogger.logVerbose(owner.tag, "handleMessage START");
        Animator anim = (Animator)msg.obj;
        // The listener is what advances the queue, so an animator queued without one would block
        // every later animator.
        anim.addListener(new AnimatorQueueListener(this));
        synchronized (lock) {
            // キューが空だった場合のみすぐに開始
            boolean ret = queue.offer(anim);
            if (ret && queue.size() == 1) {
                AppLogger.logVerbose(owner.tag, "animator start1");
                anim.start();
            }
        }
    }
}
