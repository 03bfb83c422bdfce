// Stand-in for the shizhefei ViewPagerIndicator library (com.shizhefei.view.indicator), which is not served: the
// readable name of the indicator/pager binder j. Only the members the app calls.
package com.shizhefei.view.indicator;

import android.support.v4.view.ViewPager;

public class IndicatorViewPager extends j {

    public IndicatorViewPager(ScrollIndicatorView indicatorView, ViewPager viewPager) {
        super(indicatorView, viewPager);
    }

    public void setAdapter(a_2 adapter) {
        a(adapter);
    }
}
