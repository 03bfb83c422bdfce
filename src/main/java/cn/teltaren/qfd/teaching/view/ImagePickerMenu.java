/*
 * Builds a small pop-up menu of image sources into a LinearLayout. It adds one bordered text item
 * per source, then a centered triangle pointer below them. Roles 1 and 3 get three sources, other
 * users two, and users with no user info get none. Clicks go to ImagePickerClickListener, which
 * reads these package-visible fields to start the selector and hide the menu.
 */
package cn.teltaren.qfd.teaching.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.DimensionUtil;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.view.Triangle;
import cn.teltaren.qfd.teaching.R;

import java.util.ArrayList;

public class ImagePickerMenu {
    View container;
    BaseFragment fragment;
    Context context;
    LinearLayout layout;
    private ImageSourceListener listener;
    /**
     * Read and replaced by ImagePickerClickListener when the album option is chosen.
     */
    ArrayList<String> selectedImages;

    public ImagePickerMenu(BaseFragment fragment, LinearLayout parent, View anchor) {
        this.context = anchor.getContext();
        this.fragment = fragment;
        this.container = anchor;
        this.layout = parent;
    }

    public void showImageSourceMenu() {
        // Each item is 144 by 48 dp, with a 1 dp gray border.
        int width = DimensionUtil.dip2px(context, 144.0F);
        int height = DimensionUtil.dip2px(context, 48.0F);
        DimensionUtil.dip2px(context, 1.0F);
        int borderWidth = DimensionUtil.dip2px(context, 1.0F);

        // The two-label array matches the first two entries of the three-label array, so indexes 0
        // and 1 mean the same source in both menus.
        String[] fullSourceArray = {"\u62cd\u7167", "\u4ece\u76f8\u518c\u9009\u62e9", "\u6d4f\u89c8\u8bb0\u5f55"};
        String[] defaultSourceArray = {"\u62cd\u7167", "\u4ece\u76f8\u518c\u9009\u62e9"};

        ImagePickerClickListener clickListener = new ImagePickerClickListener(this);

        String[] sourceArray = defaultSourceArray;

        // Without user info the loop is skipped and only the triangle is added.
        if (UserInfoHelper.getUserInfo() != null) {
            boolean showHistoryOption = UserInfoHelper.getUserInfo().getRole() == 1
                    || UserInfoHelper.getUserInfo().getRole() == 3;

            if (showHistoryOption) {
                sourceArray = fullSourceArray;
            }

            for (int index = 0; index < sourceArray.length; index++) {
                LinearLayout.LayoutParams layoutParams;
                LinearLayout itemContainer = new LinearLayout(context);
                itemContainer.setOrientation(LinearLayout.VERTICAL);
                layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                itemContainer.setBackgroundColor(Color.parseColor("#dfdfdf"));
                // The gray background shows only through the padding, on the top, left and right
                // sides. Stacked items therefore share one 1 dp line between them.
                itemContainer.setPadding(borderWidth, borderWidth, borderWidth, 0);
                itemContainer.setLayoutParams(layoutParams);

                TextView textView = new TextView(context);
                textView.setWidth(width);
                textView.setGravity(Gravity.CENTER);
                textView.setHeight(height);
                textView.setTextColor(Color.parseColor("#888888"));
                textView.setBackgroundColor(context.getResources()
                        .getColor(R.color.white));

                textView.setClickable(true);
                textView.setText(sourceArray[index]);
                // The position tag is what ImagePickerClickListener switches on, so it must match
                // the order of sourceArray.
                textView.setTag(index);
                textView.setOnClickListener(clickListener);

                itemContainer.addView(textView);
                layout.addView(itemContainer);
            }
        }

        // The triangle sits centered under the last item as the menu's pointer and is added even
        // when there are no items.
        LinearLayout triangleContainer = new LinearLayout(context);
        triangleContainer.setOrientation(LinearLayout.HORIZONTAL);
        triangleContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        triangleContainer.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        int triangleWidth = DimensionUtil.dip2px(context, Triangle.triangleWidth);
        int triangleHeight = DimensionUtil.dip2px(context, Triangle.triangleHeight);

        Triangle triangleView = new Triangle(context);
        triangleView.setWidth(triangleWidth);
        triangleView.setHeight(triangleHeight);

        triangleContainer.addView(triangleView);
        layout.addView(triangleContainer);
    }

    public void setImageSourceListener(ImageSourceListener listener) {
        this.listener = listener;
    }

    public ImageSourceListener getImageSourceListener() {
        return this.listener;
    }

    /**
     * Event for user image source selection.
     */
    public interface ImageSourceListener {
        void onImageSourceSelected(int index);
    }
}
