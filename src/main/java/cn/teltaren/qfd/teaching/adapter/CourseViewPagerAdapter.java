/*
 * Backs a ViewPager in which each page is an ImageView loaded from the url stored for that
 * position. Passing null to the constructor or to setUrls leaves an empty map. Only setData also
 * tells the pager to reload, and because getItemPosition returns POSITION_NONE, every page is
 * rebuilt then.
 */
package cn.teltaren.qfd.teaching.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Map;
import java.util.TreeMap;

import cn.teltaren.android.qtapplib.justalk.doodle.view.DoodleView;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.qfd.teaching.view.HackyViewPager;

/**
 * 课件翻页：一页一张图片（课件、助教课件、草稿或截图），白板盖在上面
 */
public class CourseViewPagerAdapter extends PagerAdapter {

	private final Context context;
	/**
	 * Keys are page positions; getCount is the map size. For example, with keys {0, 1, 3} the
	 * count is 3 and position 2 gets a null url.
	 */
	private Map<Integer, String> urls;
	private final View.OnClickListener clickListener;
	private final DoodleView doodleView;
	private final int width;
	private final HackyViewPager viewPager;
	private String courseId;
	private int type;

	public CourseViewPagerAdapter(Context context, Map<Integer, String> urls, View.OnClickListener clickListener,
			DoodleView doodleView, int width, HackyViewPager viewPager) {
		this.context = context;
		// An empty TreeMap makes getCount 0 instead of failing on null.
		this.urls = urls != null ? urls : new TreeMap<Integer, String>();
		this.clickListener = clickListener;
		this.doodleView = doodleView;
		this.width = width;
		this.viewPager = viewPager;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	/**
	 * Does not notify the pager, so a visible page changes only after setData or another notify
	 * call.
	 */
	public void setUrls(Map<Integer, String> urls) {
		this.urls = urls != null ? urls : new TreeMap<Integer, String>();
	}

	public void setData(Map<Integer, String> urls) {
		setUrls(urls);
		notifyDataSetChanged();
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrl(int position) {
		return urls.get(position);
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// A positive width fixes each page's width; otherwise the page fills its parent.
		imageView.setLayoutParams(new ViewGroup.LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setTag(urls.get(position));
		ImageLoaderTools.displayImage(urls.get(position), imageView);
		if (clickListener != null) {
			imageView.setOnClickListener(clickListener);
		}
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the page view that instantiateItem returned for this position.
		container.removeView((View) object);
	}

	/**
	 * Every page is destroyed and recreated on each notify, which reloads its image.
	 */
	@Override
	public int getItemPosition(Object object) {
		// 换了一类页面后全部重建
		return POSITION_NONE;
	}
}
