/*
 * Advances the shared animator queue when an animation ends. It removes the head and starts the
 * new head, holding the handler's lock so this cannot interleave with handleMessage adding an
 * animator.
 */
package com.zennolor.GRS830.activity.apptopmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.util.AppLogger;

class AnimatorQueueListener extends AnimatorListenerAdapter {

    final AnimatorQueueHandler handler;

    AnimatorQueueListener(AnimatorQueueHandler o){
        handler = o;
    }

    @Override
    public void onAnimationEnd(Animator anim) {
        AppLogger.logVerbose(handler.owner.tag, "onAnimationEnd START");
        synchronized (handler.lock) {
            // 終了したアニメーションを取り除き、次があれば開始
            Animator removeItem = handler.queue.poll();
            // The head is taken to be the animator that just ended. When nothing is left, the
            // queue stays empty, so the next posted animator starts immediately.
            if(removeItem != null && handler.queue.size() > 0) {
                AppLogger.logVerbose(handler.owner.tag, "animator start2");
                handler.queue.peek().start();
            }
        }
    }
}
