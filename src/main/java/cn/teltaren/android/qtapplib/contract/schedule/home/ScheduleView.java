/*
 * Lists what the presenter can ask a subject's course page to show: banners, notices, replays,
 * topics and the paged course list, plus the sort order, loading, refresh and no-network states.
 * The view also takes its presenter through setPresenter, reports whether it is active, and relays
 * its own resume and stop.
 */
package cn.teltaren.android.qtapplib.contract.schedule.home;

import cn.teltaren.android.qtapplib.bean.schedule.BannerBean;
import cn.teltaren.android.qtapplib.bean.schedule.CourseNoticeBean;
import cn.teltaren.android.qtapplib.bean.schedule.SketchBean;
import cn.teltaren.android.qtapplib.bean.schedule.TopicItemBean;
import cn.teltaren.android.qtapplib.bean.schedule.VideoReplayBean;

import java.util.List;

/**
 * 首页某科目的课程页：广告条、公告、回放、专题与分页的课程列表
 */
public interface ScheduleView {

	void setPresenter(SchedulePresenter presenter);

	void showBanners(List<BannerBean> banners);

	void showNotices(List<CourseNoticeBean> notices);

	void hideNotices();

	void showVideoReplays(List<VideoReplayBean> replays);

	void showTopics(List<TopicItemBean> topics);

	void showSketchList(List<SketchBean> sketches, boolean noMoreData);

	void showSortBy(int sortBy);

	void showLoading(boolean show);

	void setLoading(boolean loading);

	void startRefresh();

	void finishRefresh();

	void stopLoading();

	void showNoNetwork();

	void hideNoNetwork();

	boolean isActive();

	void onViewResume();

	void onViewStop();
}
