/*
 * Declares how the sketch list screen and its presenter talk. The view shows sketches, ads, a
 * banner, waiting courses and the empty, loading and error states. The listener reacts to retry,
 * refresh, selection changes, back presses and appointment clicks.
 */
package cn.teltaren.qfd.course.lib.contract;

import cn.teltaren.android.qtapplib.bean.course1v1.AdBean;
import cn.teltaren.android.qtapplib.bean.course1v1.Course1V1Bean;
import cn.teltaren.android.qtapplib.bean.course1v1.Sketch1V1Bean;
import cn.teltaren.android.qtapplib.mvp.BasePresenter;
import cn.teltaren.android.qtapplib.mvp.BaseView;
import cn.teltaren.android.qtapplib.ui.common.SplitFragment;

import java.util.List;

public interface SketchListContract {

	interface SketchListView extends BaseView<SketchListListener> {

		void showSketchList(List<Sketch1V1Bean> sketchList, boolean noMoreData);

		void setBannerCloseVisible(boolean allowClose);

		boolean isViewResumed();

		void hideLoading();

		void showStayCourses(List<Course1V1Bean> courseList);

		void showNetworkError();

		void refreshComplete();

		void showEmpty();

		void resumeBanner();

		void pauseBanner();

		SplitFragment getSplitFragment();

		void showAds(List<AdBean> bannerList);
	}

	/**
	 * The presenter side of the list screen. SketchListAdapter holds one and calls
	 * onAppointmentClick when a row's appointment button is tapped.
	 */
	interface SketchListListener extends BasePresenter {

		void setLoadMoreVisibility(int visibility);

		void setEmptyVisibility(int visibility);

		void onRetry();

		void onRefreshRequested();

		void onSelectionChanged();

		void onBackPressed();

		void onAppointmentClick();
	}
}
