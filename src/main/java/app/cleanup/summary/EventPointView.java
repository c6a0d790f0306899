/*
 * Image marker whose scale is kept relative to the first scale it receives and multiplied by a
 * ratio of scaleAdjusterSize to its width. The overridden setX and setY treat the given coordinate
 * as the marker's centre. It starts invisible, with a square size taken from a dimension resource.
 */
package app.cleanup.summary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.zennolor.GRS830.R;

import java.util.LinkedHashMap;
import java.util.Map;

public final class EventPointView extends AppCompatImageView {
    public Map<Integer, View> viewCache;
    private float scaleValue;
    private float baseScale;
    private float sizeRatio;
    private int scaleAdjusterSize;

    public EventPointView(final Context context) {
        super(context);
        this.viewCache = new LinkedHashMap();
        this.sizeRatio = 1.0f;
        this.initView(null, 0);
    }

    private final void initView(final AttributeSet set, final int n) {
        final int i = (int)this.getResources().getDimension(R.dimen.map_trace_rulo_size);
        this.setLayoutParams(new ViewGroup.LayoutParams(i, i));
        this.setImageResource(R.drawable.icrulos);
        this.setVisibility(View.INVISIBLE);
    }

    public final float getScale() {
        return this.scaleValue;
    }

    public final int getScaleAdjusterSize() {
        return this.scaleAdjusterSize;
    }

    @Override
    protected void onSizeChanged(final int n, final int n2, final int n3, final int n4) {
        super.onSizeChanged(n, n2, n3, n4);
        // The ratio shrinks or grows the drawn marker to scaleAdjusterSize pixels. For example, an
        // adjuster size of 30 and a new width of 60 give 0.5. It stays 1.0 until the first size
        // change and becomes 0 if the adjuster size was never set.
        this.sizeRatio = (float) this.scaleAdjusterSize / n;
    }

    /**
     * The first non-zero value becomes the reference. Later calls scale by value / reference ×
     * sizeRatio. For example, with a reference of 2.0 and a ratio of 0.5, setScale(3.0) gives 3 /
     * 2 × 0.5 = 0.75. The value itself is returned by getScale.
     */
    public final void setScale(final float baseScale) {
        if (this.baseScale == 0.0f) {
            this.baseScale = baseScale;
        }
        this.setScaleX(baseScale / this.baseScale * this.sizeRatio);
        this.setScaleY(baseScale / this.baseScale * this.sizeRatio);
        this.scaleValue = baseScale;
    }

    public final void setScaleAdjusterSize(final int scaleAdjusterSize) {
        this.scaleAdjusterSize = scaleAdjusterSize;
    }

    @Override
    public void setX(final float n) {
        // The scale factor cancels out, so this always subtracts half the unscaled width. A 40 px
        // wide marker given x 100 gets a left edge of 80.
        super.setX(n - this.getWidth() * this.getScaleX() / (this.getScaleX() * 2.0f));
    }

    @Override
    public void setY(final float n) {
        super.setY(n - this.getHeight() * this.getScaleY() / (this.getScaleY() * 2.0f));
    }
}
