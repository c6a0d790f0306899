package app.display;

/**
 * Told by ZoomableImageView when it has placed its image.
 */
public interface OnSetImagePositionListener2 {
    void onImagePositionSet();
}
