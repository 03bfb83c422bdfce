// Stand-in for the shizhefei ViewPagerIndicator library (com.shizhefei.view.indicator), which is not served: the bar
// of one colour drawn under the selected tab of a ScrollIndicatorView. Only the members the app calls.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;

public class ColorBar {

    final int color;
    final int height;

    public ColorBar(Context context, int color, int height) {
        this.color = color;
        this.height = height;
    }

    public int getColor() {
        return color;
    }

    public int getHeight() {
        return height;
    }
}
