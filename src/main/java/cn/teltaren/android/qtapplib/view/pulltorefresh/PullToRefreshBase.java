package cn.teltaren.android.qtapplib.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.R;

/**
 * 下拉刷新、上拉加载更多：内容在顶部时下拉、在底部时上拉，松手后回调监听，
 * 加载完成后调用onRefreshComplete
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * 列表滑到最后一条时回调
     */
    public interface OnScrollToLastCallBackListener {
        void onScrollToLast();
    }

    private final T refreshableView;
    private final TextView headerView;
    private final TextView footerView;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private OnScrollToLastCallBackListener scrollToLastListener;
    private boolean noMoreData;
    private boolean refreshing;
    private float downY;
    /**
     * 1 下拉，-1 上拉，0 未拖动
     */
    private int pullDirection;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerView = createLabel(context);
        footerView = createLabel(context);
        refreshableView = createRefreshableView(context);
        addView(headerView);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footerView);
    }

    protected abstract T createRefreshableView(Context context);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    private TextView createLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setPadding(0, 20, 0, 20);
        label.setVisibility(GONE);
        return label;
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public void setOnScrollToLastCallBackListener(OnScrollToLastCallBackListener listener) {
        this.scrollToLastListener = listener;
    }

    /**
     * 没有更多数据时上拉只提示，仍回调监听由调用方决定是否加载
     */
    public void setNoMoreDataMode(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    public boolean getNoMoreDataMode() {
        return noMoreData;
    }

    /**
     * 显示刷新中并回调下拉刷新
     */
    public void setRefreshing() {
        if (!refreshing) {
            startRefresh(1);
        }
    }

    public void onRefreshComplete() {
        refreshing = false;
        headerView.setVisibility(GONE);
        footerView.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // 手指抬起时列表已在底部
        if (event.getAction() == MotionEvent.ACTION_UP && scrollToLastListener != null && isReadyForPullEnd()) {
            scrollToLastListener.onScrollToLast();
        }
        return trackPull(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (trackPull(event) && event.getAction() == MotionEvent.ACTION_UP) {
            startRefresh(pullDirection);
            pullDirection = 0;
        }
        return true;
    }

    private boolean trackPull(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pullDirection = 0;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && !refreshing && pullDirection == 0) {
            float dy = event.getY() - downY;
            if (dy > touchSlop && mode != Mode.PULL_FROM_END && isReadyForPullStart()) {
                pullDirection = 1;
            } else if (dy < -touchSlop && mode != Mode.PULL_FROM_START && isReadyForPullEnd()) {
                pullDirection = -1;
            }
        }
        return pullDirection != 0;
    }

    private void startRefresh(int direction) {
        refreshing = true;
        TextView label = direction > 0 ? headerView : footerView;
        label.setText(direction > 0 ? R.string.pull_to_refresh_refreshing
                : noMoreData ? R.string.pull_to_refresh_no_more_data : R.string.pull_to_refresh_loading);
        label.setVisibility(VISIBLE);
        if (listener == null) {
            return;
        }
        if (direction > 0) {
            listener.onPullDownToRefresh(this);
        } else {
            listener.onPullUpToRefresh(this);
        }
    }
}
