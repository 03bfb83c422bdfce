/*
 * Builds PopupWindows: a vertical text menu sized from dp constants, and a full-width panel that
 * is shown at once at the bottom of a view. Pixel sizes live in static fields that every
 * createPopupListView call overwrites, so they reflect only the most recent call.
 */
package cn.teltaren.android.qtapplib.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.R;

import java.util.List;

public class PopupWindowUtil {
    private static float POPUP_ITEM_HEIGHT = 40;    // 单位：dp
    private static float POPUP_ITEM_WIDTH = 105;    // 单位：dp
    private static float DIVIDER_HEIGHT = 0.5f;

    /**
     * Shared by all calls and recomputed from the dp constants at the start of each
     * createPopupListView.
     */
    private static int mItemWidth = 0;
    private static int mItemHeight = 0;
    private static int mDividerHeight = 0;
    private static int mPopupHeight = 0;

    public static PopupWindow createPopupListView(Context context, List<String> items, View.OnClickListener listener) {
        mItemWidth = DimensionUtil.dip2px(context, POPUP_ITEM_WIDTH);
        mItemHeight = DimensionUtil.dip2px(context, POPUP_ITEM_HEIGHT);
        mDividerHeight = DimensionUtil.dip2px(context, DIVIDER_HEIGHT);

        View popupView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.popup_window_view_more, null);
        LinearLayout parent = (LinearLayout) popupView.findViewById(R.id.llParent);
        PopupWindow popup = new PopupWindow(popupView);
        // Height starts at a 10 dp allowance and grows by one item plus one divider per entry.
        mPopupHeight = DimensionUtil.dip2px(context, 10);
        for (int i = 0; i < items.size(); i++) {
            TextView item = new TextView(context);
            item.setTextColor(Color.WHITE);
            item.setGravity(Gravity.CENTER);
            item.setWidth(mItemWidth);
            item.setHeight(mItemHeight);
            item.setText(items.get(i));
            // The tag is the item's index, so the shared listener can read getTag() to tell which
            // entry was clicked.
            item.setTag(i);
            item.setOnClickListener(listener);
            parent.addView(item);

            TextView divider = new TextView(context);
            divider.setBackgroundColor(Color.WHITE);
            divider.setWidth(mItemWidth);
            divider.setHeight(mDividerHeight);
            parent.addView(divider);

            mPopupHeight += mItemHeight + mDividerHeight;
        }

        if (items.size() > 0) {
            // The trailing divider is removed and its height subtracted. If dip2px gives 20, 80
            // and 1 px, three items give 20 + 3 × 81 − 1 = 262 px; an empty list keeps just the 20
            // px allowance.
            parent.removeViewAt(parent.getChildCount() - 1);   // 去掉最后一条分割线
            mPopupHeight -= mDividerHeight;
        }

        popup.setWidth(mItemWidth);
        popup.setHeight(mPopupHeight);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_popupwindow_gd));

        return popup;
    }

    public static PopupWindow createPopupWindowOnBottom(Context context, int resource, View parent,int id){
        View view = View.inflate(context, resource, null);
        PopupWindow popupWindow = new PopupWindow(view);
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        // The popup is shown right away, anchored at the bottom of the view whose id is looked up
        // inside parent, before the caller receives it.
        popupWindow.showAtLocation((View) parent.findViewById(id), Gravity.BOTTOM, 0, 0);// 设置layout在PopupWindow中显示的位置
        return popupWindow;
    }
}
