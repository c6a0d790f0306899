/*
 * Last stage of the room animation. When the banner slide ends and the owning task has since been
 * cancelled, the banner is put back at translation 0. Its other callbacks do nothing.
 */
package app.cleanup.summary;

import android.animation.Animator;

import com.zennolor.GRS830.R;

class RoomAreaResetListener implements Animator.AnimatorListener {
    final RoomImageShrinkListener owner;

    RoomAreaResetListener(RoomImageShrinkListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (this.owner.owner.cancelled) {
            this.owner.view.findViewById(R.id.AlwaysRoomArea).setTranslationX(0.0f);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }
}
