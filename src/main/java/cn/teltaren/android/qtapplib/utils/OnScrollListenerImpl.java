/*
 * Forwards list scroll events to an optional callback and closes the keyboard when the user starts
 * a touch scroll.
 */
package cn.teltaren.android.qtapplib.utils;

import android.app.Activity;
import android.widget.AbsListView;

/**
 * 列表滚动监听：开始拖动时收起键盘，滚动事件转给回调(可为空)；界面销毁时调用clean
 */
public class OnScrollListenerImpl implements AbsListView.OnScrollListener {

    private Activity activity;
    private OnScrollListenerCallBack callBack;

    public interface OnScrollListenerCallBack {
        void onScrollCallBack(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

        void onScrollStateChangedCallBack(AbsListView view, int scrollState);
    }

    public OnScrollListenerImpl(Activity activity, OnScrollListenerCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the start of a finger drag closes the keyboard; fling and idle states do not.
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            KeyboardUtil.closeKeyboard(activity);
        }
        if (callBack != null) {
            callBack.onScrollStateChangedCallBack(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (callBack != null) {
            callBack.onScrollCallBack(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * Drops the activity and callback references, so this listener no longer keeps them reachable;
     * after this, scroll events reach no callback.
     */
    public void clean() {
        activity = null;
        callBack = null;
    }
}
