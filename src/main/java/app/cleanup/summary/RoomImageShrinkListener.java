/*
 * Second stage of the room animation. After the shrink ends, it fades out the full image, shows
 * the shrunk one and builds a 300 ms slide that lines the banner's left edge up with the map
 * image. If the task was cancelled or the history page is not hidden, it resets the banner instead
 * of sliding.
 */
package app.cleanup.summary;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import com.zennolor.GRS830.R;

class RoomImageShrinkListener implements Animator.AnimatorListener {
    final RoomAnimationTask owner;
    final View view;

    RoomImageShrinkListener(RoomAnimationTask owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.view.findViewById(R.id.AlwaysRoomImgArea).setAlpha(0.0f);
        this.view.findViewById(R.id.AlwaysRoomImgShrink).setVisibility(View.VISIBLE);
        int[] mapLocation = new int[2];
        int[] areaLocation = new int[2];
        this.view.findViewById(R.id.mapViewImg).getLocationOnScreen(mapLocation);
        this.view.findViewById(R.id.AlwaysRoomArea).getLocationOnScreen(areaLocation);
        // With the banner untranslated, a map image at screen x 40 and a banner at x 100 give -60,
        // which moves the banner 60 px left.
        float targetX = mapLocation[0] - areaLocation[0];
        ObjectAnimator resetAnimation = ObjectAnimator.ofFloat(this.view.findViewById(R.id.AlwaysRoomArea), "translationX", targetX);
        resetAnimation.addListener(new RoomAreaResetListener(this));
        resetAnimation.setDuration(300L);
        if (this.owner.cancelled || this.owner.fragment.isAnotherPageVisible()) {
            this.owner.fragment.resetRoomView();
        } else {
            resetAnimation.start();
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }
}
