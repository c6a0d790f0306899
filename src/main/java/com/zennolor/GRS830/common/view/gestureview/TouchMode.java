/*
 * Modes: no action, dragging the image, dragging one of four frame corners, or multi-touch.
 */
package com.zennolor.GRS830.common.view.gestureview;

enum TouchMode {
    None, // ズームもドラッグもしない。
    ImageDrag, // ImageViewに表示されている画像をドラッグするのみ。
    FrameDragLeftTop, // 編集枠のドラッグのみ。
    FrameDragLeftBottom,
    FrameDragRightTop,
    FrameDragRightBottom,
    MultiTouch,
}
