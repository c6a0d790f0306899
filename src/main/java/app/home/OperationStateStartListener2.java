/*
 * At animation start, positions the right brush image below the top of the body image area, lower
 * by the manner select area's height plus the brush_offset_y dimension.
 */
package app.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.TextView;

import com.zennolor.GRS830.R;

class OperationStateStartListener2 extends AnimatorListenerAdapter {
    final RuloBodyFragment owner;

    OperationStateStartListener2(RuloBodyFragment ruloBodyFragment) {
        this.owner = ruloBodyFragment;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        TextView operationState = (TextView) this.owner.rootView.findViewById(R.id.operationState);
        // For example, an area at y=300, a height of 80 and an offset of 12 place the brush at
        // y=392.
        this.owner.rightBrushImage.setY(this.owner.bodyImageArea.getY() + this.owner.mannerSelectArea.getHeight() + this.owner.getResources().getDimension(R.dimen.brush_offset_y));
    }
}
