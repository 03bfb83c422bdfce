/*
 * Supplies tabs and pages to the indicator's j.a_2 base. The tab count and tab labels both come
 * from the subject-name list. Each page's Fragment is built by the caller's GetFragmentForPage
 * callback, so the tabs and pages line up by position.
 */
package cn.teltaren.android.qtapplib.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.R;

import com.shizhefei.view.indicator.j;

import java.util.List;

/**
 * 离线下载按科目分页：每个科目一个tab和一页
 */
public class ScrollOfflineDownloadTabAdapter extends j.a_2 {

	/**
	 * Lets the owner build the Fragment for each position without this adapter knowing what kind
	 * of page it is.
	 */
	public interface GetFragmentForPage {
		Fragment getFragmentForPage(int position);
	}

	private final List<String> subjectNames;
	private final Context context;
	private final GetFragmentForPage pageFactory;

	public ScrollOfflineDownloadTabAdapter(FragmentManager fragmentManager, List<String> subjectNames,
			Context context, GetFragmentForPage pageFactory) {
		super(fragmentManager);
		this.subjectNames = subjectNames;
		this.context = context;
		this.pageFactory = pageFactory;
	}

	@Override
	public int getCount() {
		return subjectNames == null ? 0 : subjectNames.size();
	}

	@Override
	public View getViewForTab(int position, View convertView, ViewGroup container) {
		if (convertView == null) {
			// The tab layout's root must be a TextView, because the whole view is cast to set the
			// subject name.
			convertView = LayoutInflater.from(context).inflate(R.layout.offline_download_tab, container, false);
		}
		((TextView) convertView).setText(subjectNames.get(position));
		return convertView;
	}

	@Override
	public Fragment getFragmentForPage(int position) {
		return pageFactory.getFragmentForPage(position);
	}
}
