package app.display;

/**
 * Told by ZoomableImageView when its size has changed.
 */
public interface OnSizeChangedListener2 {
    void onSizeChanged();
}
