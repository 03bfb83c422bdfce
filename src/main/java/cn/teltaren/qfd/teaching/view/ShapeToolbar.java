/*
 * Builds a pop-up of shape tools (line, rectangle, circle, arrow) into a LinearLayout: a thin gray
 * top line, rows of up to four white icon cells, and a centered triangle pointer. Nothing is built
 * when there is no user info. ShapeClickListener reads the package-visible fields to switch
 * shapes, update the label, hide the container and overlay, and tell the listener. clearSelection
 * unmarks every item built.
 */
package cn.teltaren.qfd.teaching.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.justalk.DoodleToolbar;
import cn.teltaren.android.qtapplib.utils.DimensionUtil;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.view.LineSegment;
import cn.teltaren.android.qtapplib.view.Triangle;
import cn.teltaren.qfd.teaching.R;

import java.util.ArrayList;
import java.util.List;

public class ShapeToolbar {
    /**
     * A new row starts at every index that is a multiple of four, so with four icons there is one
     * row.
     */
    private static final int ITEMS_PER_ROW = 4;
    private static final int INDEX_FIRST = 0;
    private static final int INDEX_SECOND = 1;
    private static final int INDEX_THIRD = 2;
    private static final int INDEX_FOURTH = 3;

    List<View> itemViews = new ArrayList<>();
    private Context context;
    LinearLayout container;
    TextView labelView;
    DoodleToolbar callback;
    ShapeSelectListener listener;
    View overlay;

    int[] lineStyleIcons = {R.drawable.style_line_selector, R.drawable.style_rect_selector,
            R.drawable.style_circle_selector, R.drawable.style_arrow_selector};

    /**
     * Both icon arrays list the same four selectors in the same order, so a tag means the same
     * shape whichever array is used.
     */
    int[] lineStyleIconsAlt = {R.drawable.style_line_selector, R.drawable.style_rect_selector,
            R.drawable.style_circle_selector, R.drawable.style_arrow_selector};
    int[] penShapeIcons = new int[]{R.drawable.pen_shape_line_selector, R.drawable.pen_shape_rect_selector,
            R.drawable.pen_shape_circle_selector, R.drawable.pen_shape_arrow_selector};

    /**
     * Shared by every icon cell, and the tag tells the cells apart.
     */
    private View.OnClickListener itemClick = new ShapeClickListener(this);
    private View.OnClickListener itemClickListener;

    public ShapeToolbar(Context context, LinearLayout parent, TextView label,
                        DoodleToolbar callback, View overlay) {
        this.context = context;
        this.container = parent;
        this.labelView = label;
        this.callback = callback;
        this.overlay = overlay;
    }

    public void buildToolItems() {
        int widthPixels = DimensionUtil.dip2px(context, 48.0F);
        int heightPixels = DimensionUtil.dip2px(context, 48.0F);
        int borderPixels = DimensionUtil.dip2px(context, 6.0F);
        int borderPixelsSmall = DimensionUtil.dip2px(context, 1.0F);
        UserInfoBean userInfo = UserInfoHelper.getUserInfo();

        if (userInfo != null) {
            int iconStyle;
            TextView iconTextView;

            // Roles 1 and 3 take lineStyleIcons, and every other role takes lineStyleIconsAlt.
            if (userInfo.getRole() == 1
                    || userInfo.getRole() == 3) {
                iconStyle = INDEX_FIRST;
            } else {
                iconStyle = INDEX_SECOND;
            }

            int[] iconSets = iconStyle == INDEX_FIRST ? lineStyleIcons : lineStyleIconsAlt;
            // Cleared so that list positions match the tags given in this build.
            itemViews.clear();

            // A 1 dp gray view added above the rows serves as the pop-up's top edge.
            iconTextView = new TextView(context);
            iconTextView.setWidth(borderPixelsSmall);
            iconTextView.setHeight(borderPixelsSmall);
            iconTextView.setBackgroundColor(ContextCompat.getColor(
                    context, R.color.line_gray));
            container.addView(iconTextView);

            // Index 0 always passes the row check first, so rowLayout is set before the first
            // addView on it.
            LinearLayout rowLayout = null;
            for (int index = 0; index < iconSets.length; index++) {
                LinearLayout itemContainer;
                LinearLayout.LayoutParams layoutParams;
                itemContainer = new LinearLayout(context);

                layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                if (INDEX_FIRST == (index % ITEMS_PER_ROW)) {
                    rowLayout = new LinearLayout(context);
                    rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                    rowLayout.setBackgroundColor(ContextCompat.getColor(
                            context, R.color.line_gray));
                    rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                    container.addView(rowLayout);
                    // Adds a 1 dp line right after the row that starts exactly four before the
                    // end. With four icons that is index 0, so the line sits under the single row.
                    if ((index + ITEMS_PER_ROW) == iconSets.length) {
                        LineSegment lineSeg = new LineSegment(context);
                        container.addView(lineSeg, new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                DimensionUtil.dip2px(context, 1.0F)));
                    }
                    // The vertical margins evaluate to 2 - (3 - 1) = 0. The first cell in a row
                    // gets a 1 dp left margin and no other margins, so the gray row background
                    // shows as a left border.
                    layoutParams.setMargins(borderPixelsSmall, INDEX_THIRD - (INDEX_FOURTH - INDEX_SECOND),
                            INDEX_FIRST, INDEX_THIRD - (INDEX_FOURTH - INDEX_SECOND));
                } else if (0 == ((index + 1) % ITEMS_PER_ROW)) {
                    layoutParams.setMargins(INDEX_FIRST, INDEX_THIRD - (INDEX_FOURTH - INDEX_SECOND),
                            borderPixelsSmall, INDEX_THIRD - (INDEX_FOURTH - INDEX_SECOND));
                }

                itemContainer.setLayoutParams(layoutParams);
                // A 6 dp white padding around each 48 dp icon makes each cell 60 dp square.
                itemContainer.setPadding(borderPixels, borderPixels, borderPixels, borderPixels);
                itemContainer.setBackgroundColor(Color.WHITE);

                iconTextView = new TextView(context);
                iconTextView.setWidth(widthPixels);
                iconTextView.setHeight(heightPixels);
                iconTextView.setClickable(true);
                iconTextView.setOnClickListener(itemClick);
                iconTextView.setBackgroundResource(iconSets[index]);
                iconTextView.setTag(index);
                itemViews.add(iconTextView);

                itemContainer.addView(iconTextView);
                rowLayout.addView(itemContainer);
            }

            LinearLayout triangleContainer = new LinearLayout(context);
            triangleContainer.setOrientation(LinearLayout.HORIZONTAL);
            triangleContainer.setGravity(Gravity.CENTER_HORIZONTAL);
            triangleContainer.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));

            Triangle triangleView = new Triangle(context);
            // The pointer is half an icon wide and a quarter as high, so 24 by 12 dp.
            triangleView.setWidth(widthPixels / 2);
            triangleView.setHeight(heightPixels / 4);

            triangleContainer.addView(triangleView);
            container.addView(triangleContainer);
        }
    }

    /**
     * Only unmarks the items. The label icon and the container's visibility stay as they are.
     */
    public void clearSelection() {
        for (int index = 0; index < itemViews.size(); index++) {
            itemViews.get(index).setSelected(false);
        }
    }

    public ShapeSelectListener getListener() {
        return listener;
    }

    public void setListener(ShapeSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Event for user shape selection.
     */
    public interface ShapeSelectListener {
        void onShapeSelected(View anchor);
    }
}
