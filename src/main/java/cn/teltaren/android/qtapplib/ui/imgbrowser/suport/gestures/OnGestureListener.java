/*
 * Callbacks a gesture detector sends to its client: drag deltas in pixels, and scale steps with
 * their focus point.
 */
package cn.teltaren.android.qtapplib.ui.imgbrowser.suport.gestures;

/**
 * 功能说明：手势检测的回调，拖动和缩放
 */
public interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onScale(float scaleFactor, float focusX, float focusY, float dx, float dy);
}
