/*
 * Turns raw touch events into onDrag deltas for one tracked finger. ACTION_DOWN picks the first
 * pointer, a move past the touch slop starts a drag, and each later move reports the distance
 * since the previously reported position. mActivePointerId, mLastTouchX/Y and mIsDragging carry
 * state between events, so every event of a sequence must pass through onTouchEvent in order.
 * isScaling always returns false, so drags are never suppressed.
 */
package cn.teltaren.android.qtapplib.ui.imgbrowser.suport.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 功能说明：自定义的手势检测，跟着一个手指拖动，多指时换手指不跳动
 */
public class EclairGestureDetector {

    private static final int INVALID_POINTER_ID = -1;

    protected OnGestureListener mListener;

    private final float mTouchSlop;
    private int mActivePointerId = INVALID_POINTER_ID;
    private float mLastTouchX;
    private float mLastTouchY;
    private boolean mIsDragging;

    public EclairGestureDetector(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnGestureListener(OnGestureListener listener) {
        mListener = listener;
    }

    public boolean isScaling() {
        return false;
    }

    public boolean isDragging() {
        return mIsDragging;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = ev.getPointerId(0);
                mLastTouchX = ev.getX();
                mLastTouchY = ev.getY();
                mIsDragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(mActivePointerId);
                // After ACTION_UP or CANCEL the id is -1 and findPointerIndex returns a negative
                // index, so moves that arrive afterwards are ignored.
                if (index < 0) {
                    break;
                }
                float x = ev.getX(index);
                float y = ev.getY(index);
                float dx = x - mLastTouchX;
                float dy = y - mLastTouchY;
                // Until the slop is passed, the last position stays at the down point, so the
                // distance is measured from there. The first onDrag therefore carries the whole
                // distance moved: with a slop of 16, a move 20 px away reports all 20 px.
                if (!mIsDragging) {
                    mIsDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
                }
                if (mIsDragging) {
                    if (!isScaling()) {
                        // A listener must be set before a drag arrives, because onDrag is called
                        // on mListener directly.
                        mListener.onDrag(dx, dy);
                    }
                    mLastTouchX = x;
                    mLastTouchY = y;
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // 抬起的是跟踪的手指时换成另一个手指
                int index = ev.getActionIndex();
                if (ev.getPointerId(index) == mActivePointerId) {
                    // Index 0 or 1 is the other finger. Its current position becomes the last
                    // position, so the next move's delta starts there and the image does not jump.
                    int newIndex = index == 0 ? 1 : 0;
                    mActivePointerId = ev.getPointerId(newIndex);
                    mLastTouchX = ev.getX(newIndex);
                    mLastTouchY = ev.getY(newIndex);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mActivePointerId = INVALID_POINTER_ID;
                break;
        }
        return true;
    }
}
