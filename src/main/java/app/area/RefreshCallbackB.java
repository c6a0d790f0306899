package app.area;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that the area pager gets in touch mode (while an operation runs): it consumes
 * every touch, so the areas cannot be swiped.
 */
class RefreshCallbackB implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return AbstractAreaFragment.touchEnabled;
    }
}
