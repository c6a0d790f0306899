/*
 * Delayed first stage of the room banner animation. When it runs and the banner is visible, it
 * inflates the shrink animator and pins the image area's pivot to its left edge. It starts the
 * animator unless it was cancelled or the history page is not hidden. RoomImageShrinkListener
 * continues the sequence when the shrink ends.
 */
package app.cleanup.summary;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.view.View;

import com.zennolor.GRS830.R;

class RoomAnimationTask implements Runnable {
    final MapPagerFragment fragment;
    /**
     * Set by cancelRoomAnimation and also read by the listeners chained after this task.
     */
    boolean cancelled;

    RoomAnimationTask(MapPagerFragment fragment) {
        this.fragment = fragment;
        this.cancelled = false;
    }

    @Override
    public void run() {
        View view = this.fragment.getView();
        if (view != null && view.findViewById(R.id.AlwaysRoomArea).getVisibility() == View.VISIBLE) {
            Animator shrinkAnimator = AnimatorInflater.loadAnimator(this.fragment.activity, R.animator.always_room_image_shrink);
            shrinkAnimator.addListener(new RoomImageShrinkListener(this, view));
            View imageArea = view.findViewById(R.id.AlwaysRoomImgArea);
            imageArea.setPivotX(0.0f);
            shrinkAnimator.setTarget(imageArea);
            if (!this.cancelled && !this.fragment.isAnotherPageVisible()) {
                shrinkAnimator.start();
            }
        }
    }
}
