/*
 * Lists the actions a subject's course page forwards to its presenter: lifecycle steps,
 * pull-to-refresh, paging and retry, grade and sort changes, and taps on courses, topics, banners,
 * replays and the notice close button.
 */
package cn.teltaren.android.qtapplib.contract.schedule.home;

import android.view.View;
import android.widget.AdapterView;

import cn.teltaren.android.qtapplib.bean.baseData.GradeBean;

/**
 * 首页某科目的课程页
 */
public interface SchedulePresenter {

	void onStart();

	void onResume();

	void onStop();

	void onDestroy();

	void onRefresh();

	void onLoadMore();

	void onRetry();

	void onGradeChanged(GradeBean gradeBean);

	void onSortChanged(int sort);

	int getSortBy();

	void onSketchClick(AdapterView<?> parent, View view, int position, long id);

	void onTopicClick(int position);

	void onBannerClick(int position);

	void onVideoReplayClick(int position);

	void onNoticeClose();
}
