package cn.teltaren.qfd.teaching.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.justalk.DoodleToolbar;
import cn.teltaren.android.qtapplib.utils.DimensionUtil;
import cn.teltaren.qfd.teaching.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the pen panel into container: a row of four brush colours (red, black, blue, green) and a
 * row of four line widths. Item tags 0–3 are the colours and 4–7 the widths, as
 * PenToolbarClickListener reads them.
 */
public class ColorPanel {

    List<View> colorViews = new ArrayList<>();
    int[] colorResIds = {R.drawable.pen_color_red, R.drawable.pen_color_black,
            R.drawable.pen_color_blue, R.drawable.pen_color_green};
    private int[] sizeTextIds = {R.string.pen_size_small, R.string.pen_size_mid,
            R.string.pen_size_large, R.string.pen_size_extra_large};

    private Context context;
    LinearLayout container;
    DoodleToolbar doodleToolbar;
    ColorPanelListener listener;
    View overlay;
    /** Shows the chosen colour (the toolbar's pen label). */
    View colorPreview;
    /** The colour row and the width row close together, with the panel that holds them. */
    View brushPanel;
    View sizePanel;

    private View.OnClickListener itemClick = new PenToolbarClickListener(this);

    public ColorPanel(Context context, LinearLayout parent, TextView label,
                      DoodleToolbar doodleToolbar, View overlay) {
        this.context = context;
        this.container = parent;
        this.colorPreview = label;
        this.doodleToolbar = doodleToolbar;
        this.overlay = overlay;
        this.brushPanel = parent;
        this.sizePanel = parent;
    }

    /**
     * Red and the small width start selected.
     */
    public void buildColorItems() {
        int itemPixels = DimensionUtil.dip2px(context, 40.0F);
        int marginPixels = DimensionUtil.dip2px(context, 6.0F);
        colorViews.clear();

        LinearLayout colorRow = new LinearLayout(context);
        colorRow.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout sizeRow = new LinearLayout(context);
        sizeRow.setOrientation(LinearLayout.HORIZONTAL);
        container.addView(colorRow);
        container.addView(sizeRow);

        for (int index = 0; index < colorResIds.length + sizeTextIds.length; index++) {
            TextView item = new TextView(context);
            item.setWidth(itemPixels);
            item.setHeight(itemPixels);
            item.setGravity(Gravity.CENTER);
            item.setClickable(true);
            item.setTag(index);
            item.setOnClickListener(itemClick);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemPixels, itemPixels);
            params.setMargins(marginPixels, marginPixels, marginPixels, marginPixels);
            if (index < colorResIds.length) {
                item.setBackgroundResource(colorResIds[index]);
                colorRow.addView(item, params);
            } else {
                item.setText(sizeTextIds[index - colorResIds.length]);
                item.setBackgroundResource(R.drawable.pen_size_selector);
                sizeRow.addView(item, params);
            }
            colorViews.add(item);
        }
        colorViews.get(0).setSelected(true);
        colorViews.get(colorResIds.length).setSelected(true);
        if (colorPreview != null) {
            colorPreview.setBackgroundResource(colorResIds[0]);
        }
    }

    public void setListener(ColorPanelListener listener) {
        this.listener = listener;
    }

    /**
     * Told after a colour or width was picked and the panel closed.
     */
    public interface ColorPanelListener {
        void restoreLastTool(View view);
    }
}
