/*
 * Builds a right-edge side bar in code: a vertical column of 40dp icon tabs, next to a white
 * content frame that starts hidden. Each tab's click goes straight to its ChatItem listener, so
 * callers decide when to open or close by checking getState and then calling showItem or hideItem.
 * One content view per tab can be registered; showItem makes one visible and switches its icon,
 * and state records which one is open.
 */
package cn.teltaren.qfd.teaching.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.teltaren.android.qtapplib.utils.DimensionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 横屏时贴在右侧、可以收缩的侧边栏：一列图标，点图标展开或收起对应的内容
 */
public class ChatPanelController {
    /** 收起 */
    public static final int STATE_HIDDEN = 0;

    private static final int TAB_WIDTH_DP = 40;

    private final ViewGroup parentLayout;
    private final List<ChatItem> items;
    private final LinearLayout rootLayout;
    private final FrameLayout contentLayout;
    private final List<ImageView> tabViews = new ArrayList<>();
    /**
     * Kept index-aligned with items and tabViews; it holds null until setItemView is called for
     * that index.
     */
    private final List<View> itemViews = new ArrayList<>();
    private final int screenWidth;
    private final int screenHeight;
    /** 0 收起，否则为展开的项序号 + 1 */
    private int state = STATE_HIDDEN;

    public ChatPanelController(ViewGroup parentLayout, List<ChatItem> items, int screenWidth, int screenHeight) {
        this.parentLayout = parentLayout;
        this.items = items;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        Context context = parentLayout.getContext();

        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.HORIZONTAL);
        // A clickable root takes the touches that land on the bar, so they do not reach views
        // beneath it.
        rootLayout.setClickable(true);

        LinearLayout tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.VERTICAL);
        tabLayout.setGravity(Gravity.CENTER_VERTICAL);
        int tabWidth = DimensionUtil.dip2px(context, TAB_WIDTH_DP);
        for (ChatItem item : items) {
            ImageView tab = new ImageView(context);
            tab.setImageResource(item.icon);
            tab.setOnClickListener(item.listener);
            tabLayout.addView(tab, new LinearLayout.LayoutParams(tabWidth, tabWidth));
            tabViews.add(tab);
            // The null placeholders make set(index, …) in setItemView valid for every tab index.
            itemViews.add(null);
        }
        rootLayout.addView(tabLayout, new LinearLayout.LayoutParams(tabWidth, ViewGroup.LayoutParams.MATCH_PARENT));

        contentLayout = new FrameLayout(context);
        contentLayout.setBackgroundColor(Color.WHITE);
        contentLayout.setVisibility(View.GONE);
        // The content width is fixed when the frame is built; refresh reapplies it.
        rootLayout.addView(contentLayout, new LinearLayout.LayoutParams(panelWidth(), ViewGroup.LayoutParams.MATCH_PARENT));

        ViewGroup.LayoutParams params;
        // Right alignment needs layout params that match the parent: a rule for RelativeLayout,
        // and gravity on FrameLayout params for any other parent.
        if (parentLayout instanceof RelativeLayout) {
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params = rp;
        } else {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
        }
        parentLayout.addView(rootLayout, params);
    }

    /**
     * 展开后内容的宽度：横屏时屏幕长边的三分之一
     */
    private int panelWidth() {
        // Example: 1920 × 1080 gives 1920 / 3 = 640 pixels, whichever way the screen is turned.
        return Math.max(screenWidth, screenHeight) / 3;
    }

    /**
     * 设置第index项展开时显示的内容
     */
    public void setItemView(int index, View view) {
        // index must be below the number of items, or set throws. A view that already has a parent
        // is only recorded and is not added to the content frame.
        itemViews.set(index, view);
        if (view.getParent() == null) {
            view.setVisibility(View.GONE);
            contentLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public int getState() {
        return state;
    }

    public void showItem(int index) {
        // Every other item's view is hidden and its tab icon reset, so only one item is shown at a
        // time.
        for (int i = 0; i < itemViews.size(); i++) {
            View view = itemViews.get(i);
            if (view != null) {
                view.setVisibility(i == index ? View.VISIBLE : View.GONE);
            }
            tabViews.get(i).setImageResource(i == index ? items.get(i).iconSelected : items.get(i).icon);
        }
        contentLayout.setVisibility(View.VISIBLE);
        // Example: opening item 1 sets state to 2, and hide later closes index 2 − 1 = 1.
        state = index + 1;
    }

    public void hideItem(int index) {
        View view = itemViews.get(index);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        // Only this tab's icon is reset, and the whole content frame is hidden whichever item was
        // open.
        tabViews.get(index).setImageResource(items.get(index).icon);
        contentLayout.setVisibility(View.GONE);
        state = STATE_HIDDEN;
    }

    /**
     * 整个侧边栏显示(横屏)
     */
    public void show() {
        rootLayout.setVisibility(View.VISIBLE);
        // Raises the bar above siblings added after it.
        rootLayout.bringToFront();
    }

    /**
     * 整个侧边栏隐藏(竖屏)，同时收起展开的内容
     */
    public void hide() {
        // Closes the open item first, so its view, its icon and state are reset while the bar is
        // hidden.
        if (state != STATE_HIDDEN) {
            hideItem(state - 1);
        }
        rootLayout.setVisibility(View.GONE);
    }

    public void refresh() {
        // Writes the width into the existing layout params; requestLayout makes the new value take
        // effect.
        contentLayout.getLayoutParams().width = panelWidth();
        rootLayout.requestLayout();
        rootLayout.invalidate();
    }

    public void release() {
        // After this the lists are empty, so the index-based methods must not be called again.
        parentLayout.removeView(rootLayout);
        contentLayout.removeAllViews();
        itemViews.clear();
        tabViews.clear();
    }
}
