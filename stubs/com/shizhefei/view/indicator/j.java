// Stand-in for the shizhefei ViewPagerIndicator library (com.shizhefei.view.indicator), which is not served: the
// obfuscated indicator/pager binder j (a(adapter) sets the adapter, i() gives the indicator) and its adapter base
// j.a_2 (tab views plus one fragment per page). Tab clicks switch the ViewPager's page and are reported to the
// adapter; page changes move the selected tab. Only the members the app calls.
package com.shizhefei.view.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

public class j {

    final ScrollIndicatorView indicatorView;
    final ViewPager viewPager;
    private a_2 adapter;

    public j(ScrollIndicatorView indicatorView, ViewPager viewPager) {
        this.indicatorView = indicatorView;
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                j.this.indicatorView.select(position);
            }
        });
        indicatorView.tabClickListener = new ScrollIndicatorView.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                if (adapter != null) {
                    adapter.ReportClick(position);
                }
                j.this.viewPager.setCurrentItem(position);
            }
        };
    }

    public void a(a_2 adapter) {
        this.adapter = adapter;
        viewPager.setAdapter(adapter.pagerAdapter);
        indicatorView.setTabs(adapter);
        indicatorView.select(viewPager.getCurrentItem());
    }

    public ScrollIndicatorView i() {
        return indicatorView;
    }

    public static abstract class a_2 {

        private static int adapterCount = 0;

        final FragmentPagerAdapter pagerAdapter;
        private Fragment currentFragment;

        public a_2(FragmentManager fragmentManager) {
            // Item ids differ from those of earlier adapters on the same pager, so a new adapter
            // never gets back the fragments of the one it replaces.
            final long idBase = ((long) ++adapterCount) << 32;
            pagerAdapter = new FragmentPagerAdapter(fragmentManager) {
                @Override
                public Fragment getItem(int position) {
                    return getFragmentForPage(position);
                }

                @Override
                public int getCount() {
                    return a_2.this.getCount();
                }

                @Override
                public long getItemId(int position) {
                    return idBase + position;
                }

                @Override
                public int getItemPosition(Object object) {
                    return a_2.this.getItemPosition(object);
                }

                @Override
                public void setPrimaryItem(ViewGroup container, int position, Object object) {
                    super.setPrimaryItem(container, position, object);
                    currentFragment = (Fragment) object;
                }
            };
        }

        public abstract int getCount();

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        public abstract Fragment getFragmentForPage(int position);

        /**
         * Told of every tab click.
         */
        public void ReportClick(int position) {
        }

        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_UNCHANGED;
        }

        /**
         * The fragment of the page on screen, null before the pager has shown one.
         */
        public Fragment getCurrentFragment() {
            return currentFragment;
        }
    }
}
