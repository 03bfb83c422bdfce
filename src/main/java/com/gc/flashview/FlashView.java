/*
 * Image carousel: a FrameLayout filled by a ViewPager whose pages are center-cropped ImageViews,
 * one per URI, loaded through ImageLoaderTools. setImageUris copies the URIs into the view's own
 * list and sets a fresh adapter, so the pages are rebuilt from the new list. Each page gets a
 * FlashItemClickListener built from the adapter and the page position. The listener field is
 * package-visible.
 */
package com.gc.flashview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;

import com.gc.flashview.listener.PageClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 单页轮播图：每页一张图片，点击回调图片位置
 */
public class FlashView extends FrameLayout {
    PageClickListener listener;
    private ViewPager viewPager;
    private List<String> imageUris = new ArrayList<String>();

    public FlashView(Context context) {
        this(context, null);
    }

    public FlashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageUris(List<String> uris) {
        imageUris.clear();
        // uris must not be null, since ArrayList.addAll throws on null. An empty list gives a
        // pager with no pages.
        imageUris.addAll(uris);
        viewPager.setAdapter(new ImagePagerAdapter(this));
    }

    public void setOnPageClickListener(PageClickListener listener) {
        this.listener = listener;
    }

    static class ImagePagerAdapter extends PagerAdapter {
        final FlashView outer;

        ImagePagerAdapter(FlashView outer) {
            this.outer = outer;
        }

        @Override
        public int getCount() {
            return outer.imageUris.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the ImageView itself, so an identity comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoaderTools.displayImage(outer.imageUris.get(position), imageView);
            imageView.setOnClickListener(new FlashItemClickListener(this, position));
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the ImageView that instantiateItem added for this page.
            container.removeView((View) object);
        }
    }
}
