/*
 * Builds a small overlay from an inflated layout that holds a balloon image and a point image.
 * Tapping either image opens ErrorWebViewActivity with the collected event codes and URLs, at most
 * once per 1.5 seconds. show makes the overlay visible and arms a timer that hides only the
 * balloon image after five seconds; scheduleHide restarts that timer and hideBalloon cancels it.
 * setScale scales the view relative to baseScale. setX and setY shift the position so the given
 * point lands at the horizontal centre, near the bottom of the scaled view.
 */
package app.cleanup.summary;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.ids.ViewIds;
import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.cleanuprecord.CleanupRecordActivity;
import com.zennolor.GRS830.activity.cleanuprecord.fragment.EventBaloonView;
import com.zennolor.GRS830.activity.errormessage.ErrorWebViewActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class EventBalloonLayout extends RelativeLayout {
    /**
     * Static instance created with a null marker argument.
     */
    public static final ConstructorMarker Companion = new ConstructorMarker(null);
    /**
     * Clicks within this many milliseconds of the last accepted click are ignored.
     */
    private static final long DEBOUNCE_MS = 1500;
    /**
     * Delay before show or scheduleHide hides the balloon image.
     */
    private static final long HIDE_DELAY_MS = 5000;
    /**
     * Reference scale that setScale divides by; while it is 0, setScale applies no view scaling.
     */
    private float baseScale;
    /**
     * Views by id, filled lazily by findCachedView.
     */
    public Map<Integer, View> viewCache;
    /**
     * One runnable instance, so removeCallbacks can find and cancel the pending hide.
     */
    private final Runnable hideRunnable;
    /**
     * Filled by setEventCode and sent with every accepted click; nothing in this class clears it.
     */
    private final ArrayList<String> eventCodes;
    /**
     * elapsedRealtime of the last accepted click, starting at 0.
     */
    private long lastClickTime;
    private float scale;
    /**
     * Filled by addUrl and sent with every accepted click; nothing in this class clears it.
     */
    private final ArrayList<String> urls;
    private final View.OnClickListener clickListener;

    public EventBalloonLayout(Context context) {
        super(context);
        this.viewCache = new LinkedHashMap<>();
        final EventBalloonLayout balloon = this;
        this.hideRunnable = () -> hideBalloonImage(balloon);
        this.eventCodes = new ArrayList<>(1);
        this.urls = new ArrayList<>(1);
        this.clickListener = view -> onBalloonClick(balloon, view);
        setupView(null, 0);
    }

    /**
     * Example: an accepted click at 10000 ms blocks one at 11000 ms (gap 1000) but not one at
     * 11600 ms (gap 1600). Ignored clicks do not extend the window, because lastClickTime is set
     * only after the check.
     */
    private static final void onBalloonClick(EventBalloonLayout balloon, View view) {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        if (elapsedRealtime - balloon.lastClickTime <= DEBOUNCE_MS) {
            return;
        }
        balloon.lastClickTime = elapsedRealtime;
        Intent intent = new Intent(balloon.getContext(), ErrorWebViewActivity.class);
        intent.putStringArrayListExtra(ErrorWebViewActivity.EXTRA_IDS, balloon.eventCodes);
        intent.putStringArrayListExtra(ErrorWebViewActivity.EXTRA_URLS, balloon.urls);
        intent.putExtra(ErrorWebViewActivity.EXTRA_CHANNEL, 1);
        Object context = balloon.getContext();
        // The activity is started for a result only when the context is a CleanupRecordActivity;
        // any other context makes the click a no-op after lastClickTime has already been updated.
        CleanupRecordActivity activity = context instanceof CleanupRecordActivity ? (CleanupRecordActivity) context : null;
        if (activity != null) {
            activity.startActivityForResult(intent, 0);
        }
    }

    /**
     * Hides only the balloon image; the layout itself and the point image stay visible.
     */
    private static final void hideBalloonImage(EventBalloonLayout balloon) {
        ((EventBaloonView) balloon.findCachedView(ViewIds.baloonImage)).setVisibility(View.INVISIBLE);
    }

    private void setupView(AttributeSet attributeSet, int defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.map_info_event_point_baloon_view, this);
        // Wrap-content in both directions.
        setLayoutParams(new RelativeLayout.LayoutParams(-2, -2));
        // A top-left pivot keeps that corner fixed when scaling, so the scaled size is width times
        // scaleX, which setX and setY rely on.
        setPivotX(0.0f);
        setPivotY(0.0f);
        ((EventBaloonView) findCachedView(ViewIds.baloonImage)).setOnClickListener(this.clickListener);
        ((ImageView) findCachedView(ViewIds.pointImage)).setOnClickListener(this.clickListener);
    }

    /**
     * Returns the cached view for the id, or looks it up under this layout and caches it; a
     * missing id returns null and is not stored, so it is looked up again next time.
     */
    public View findCachedView(int id) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(Integer.valueOf(id));
        if (view == null) {
            View foundView = findViewById(id);
            if (foundView != null) {
                map.put(Integer.valueOf(id), foundView);
                view = foundView;
            } else {
                view = null;
            }
        }
        return view;
    }

    public final void hideBalloon() {
        // Cancels any pending timed hide before hiding the image at once.
        removeCallbacks(this.hideRunnable);
        ((EventBaloonView) findCachedView(ViewIds.baloonImage)).setVisibility(View.INVISIBLE);
    }

    public final float getBaseScale() {
        return this.baseScale;
    }

    public final float getScale() {
        return this.scale;
    }

    public final void scheduleHide() {
        // Removing first keeps at most one hide pending, so each call restarts the full 5000 ms
        // wait.
        removeCallbacks(this.hideRunnable);
        postDelayed(this.hideRunnable, HIDE_DELAY_MS);
    }

    public final boolean addUrl(String url) {
        return this.urls.add(url);
    }

    /**
     * Makes the layout and the balloon image visible, then starts the timer, which later hides
     * only the image.
     */
    public final void show() {
        setVisibility(View.VISIBLE);
        ((EventBaloonView) findCachedView(ViewIds.baloonImage)).setVisibility(View.VISIBLE);
        scheduleHide();
    }

    public final void setBaseScale(float baseScale) {
        this.baseScale = baseScale;
    }

    public final void setEventCode(String eventCode) {
        ((EventBaloonView) findCachedView(ViewIds.baloonImage)).setEventCode(eventCode);
        // Repeated calls append further codes to the list sent on click.
        this.eventCodes.add(eventCode);
    }

    public final void setScale(float scale) {
        // With baseScale 2 and scale 3, both axes get 1.5; with baseScale 0 the view scale is left
        // as it is, but scale is still stored.
        if (!(this.baseScale == 0.0f)) {
            setScaleX(scale / this.baseScale);
            setScaleY(scale / this.baseScale);
        }
        this.scale = scale;
    }

    @Override // android.view.View
    public void setX(float x) {
        // Centres the view on x: a width of 100 at scaleX 1.5 shifts it left by 75. Before layout
        // the width is 0, so x is used unchanged.
        super.setX(x - ((getWidth() * getScaleX()) / 2.0f));
    }

    @Override // android.view.View
    public void setY(float y) {
        // Places y at about 85 percent of the scaled height (1/1.18): a height of 118 at scaleY 1
        // shifts the view up by 100.
        super.setY(y - ((getHeight() * getScaleY()) / 1.18f));
    }
}
