/*
 * Adds pinch-zoom detection on top of the inherited touch handling by feeding every touch event
 * first to a platform ScaleGestureDetector and then to the parent's onTouchEvent. Valid,
 * non-negative scale factors are forwarded to the shared mListener with the pinch focus point and
 * zero velocities. isScaling exposes the scale detector's in-progress state.
 */
package cn.teltaren.android.qtapplib.ui.imgbrowser.suport.gestures;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * 功能说明：自定义的 另外一个手势检测
 */

@TargetApi(Build.VERSION_CODES.FROYO)
public class FroyoGestureDetector extends EclairGestureDetector {

    protected final ScaleGestureDetector mDetector;

    /**
     * 构造函数
     **/
    public FroyoGestureDetector(Context context) {
        super(context);
        ScaleGestureDetector.OnScaleGestureListener mScaleListener = new ScaleGestureDetector.OnScaleGestureListener() {

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();

                // Returning false for a NaN or infinite factor tells ScaleGestureDetector the
                // event was not consumed, so it keeps measuring from the previous span instead of
                // resetting its baseline.
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor))
                    return false;

                // A negative factor is not forwarded, yet true is still returned, so the detector
                // treats the step as consumed.
                if (scaleFactor >= 0) {
                    mListener.onScale(scaleFactor,
                            detector.getFocusX(),
                            detector.getFocusY(),
                            0f,
                            0f);
                }
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Returning true is what makes the detector go on to deliver onScale calls for
                // this gesture; false would drop the whole pinch.
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {

            }
        };
        mDetector = new ScaleGestureDetector(context, mScaleListener);

    }


    @Override
    public boolean isScaling() {
        return mDetector.isInProgress();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // The scale detector runs before the parent handler, so isScaling already reflects
            // this event when the parent logic runs.
            mDetector.onTouchEvent(event);
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            // ignore the exception and treat the event as handled
            return true;
        }
    }

}
