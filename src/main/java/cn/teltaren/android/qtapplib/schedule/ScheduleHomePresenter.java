/*
 * Drives the schedule home screen. On start it reads cached banners, notices, replays, topics and
 * the course sketch list on a background task, shows what it found, and may ask the view to
 * refresh. Each refresh sends requests chosen by refreshType, and their callbacks write results
 * back into the package-visible lists and fields here and persist them. Refreshes also arrive
 * through a local broadcast receiver registered in onStart and removed in onDestroy; status
 * updates that arrive while the view is inactive wait until onResume. Clicks on sketches, topics,
 * banners, replays and the notice close button become model reports and activity launches.
 */
package cn.teltaren.android.qtapplib.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;

import cn.teltaren.android.qtapplib.BaseApplication;
import cn.teltaren.android.qtapplib.bean.baseData.GradeBean;
import cn.teltaren.android.qtapplib.bean.schedule.BannerBean;
import cn.teltaren.android.qtapplib.bean.schedule.CourseNoticeBean;
import cn.teltaren.android.qtapplib.bean.schedule.HomePageSubjectStateBean;
import cn.teltaren.android.qtapplib.bean.schedule.SketchBean;
import cn.teltaren.android.qtapplib.bean.schedule.TopicItemBean;
import cn.teltaren.android.qtapplib.bean.schedule.VideoReplayBean;
import cn.teltaren.android.qtapplib.contract.schedule.home.SchedulePresenter;
import cn.teltaren.android.qtapplib.contract.schedule.home.ScheduleView;
import cn.teltaren.android.qtapplib.datamanager.BundleDbHelper;
import cn.teltaren.android.qtapplib.datamanager.CourseDbHelper;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.api.ScheduleApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.schedule.BannerReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourseDyncListReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourseDyncReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.OTMScheduleReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.VideoReplayReq;
import cn.teltaren.android.qtapplib.http.api.response.schedule.BannerResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.CourseNoticeResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.SketchListResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.TopicCourseListResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.VideoReplayResp;
import cn.teltaren.android.qtapplib.model.HomePageModel;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.android.qtapplib.ui.base.BaseWebViewActivity;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.BtnClickUtils;
import cn.teltaren.android.qtapplib.utils.IntentUtil;
import cn.teltaren.android.qtapplib.utils.QFDIntentUtil;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Call;

public class ScheduleHomePresenter implements SchedulePresenter {

	/**
	 * These values are shared by refreshType and pageMode. As refreshType, MODE_SORT reloads only
	 * the first course page, MODE_GRADE also reloads topics, and MODE_ALL additionally reloads
	 * banners, notices and replays when subjectId is 0. As pageMode, MODE_SORT restarts paging at
	 * page 1, and any other value advances one page.
	 */
	public static final int MODE_SORT = 1;
	public static final int MODE_GRADE = 2;
	public static final int MODE_ALL = 3;

	/**
	 * Package-visible so the callbacks and the receiver in this package can push results straight
	 * to the view.
	 */
	final ScheduleView view;

	private final BaseContextInterface baseContext;
	private final Context context;
	private HomePageModel model;

	/**
	 * These filters are sent with the course and topic requests. gradeId changes through
	 * onGradeChanged or the refresh-all broadcast.
	 */
	long subjectId;
	long sectionId;
	long gradeId;

	private LoadDataTask loadTask;

	int pageMode = MODE_SORT;

	// 保存的数据
	List<BannerBean> bannerList = new ArrayList<>();
	/**
	 * This is the last notice list seen, from the cache or the server. updateNotices compares
	 * incoming notices against it to decide whether anything new must be shown.
	 */
	private ArrayList<CourseNoticeBean> noticeList = new ArrayList<>();
	/**
	 * Filled from the cache by LoadDataTask and replaced by VideoReplayCallback.
	 */
	List<VideoReplayBean> videoReplayList = new ArrayList<>();

	// 主要的数据是　sketchList
	List<SketchBean> sketchList = new ArrayList<SketchBean>();

	/**
	 * Hands itself to the view through setPresenter. When autoRefresh is true, LoadDataTask ends
	 * in a MODE_ALL refresh even if the cache was usable.
	 */
	public ScheduleHomePresenter(ScheduleView view, BaseContextInterface baseContext, Context context, long subjectId, long sectionId, long gradeId, boolean autoRefresh, HomePageModel model) {

		this.baseContext = baseContext;
		this.context = context;
		this.view = view;
		this.view.setPresenter(this);

		this.subjectId = subjectId;
		this.sectionId = sectionId;
		this.gradeId = gradeId;

		this.autoRefresh = autoRefresh;

		this.model = model;

	}

	private void loadBanners() {

		BannerReq bannerReq = new BannerReq();

		bannerReq.setType(1);

		BaseRequestT<BannerReq> baseRequestT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, bannerReq);

		Call<ResponseT<BannerResp>> adList = BaseApiService.getService().getApiImp(ScheduleApi.class).getAdList(
				UserInfoHelper.getToken(), baseRequestT);

		// On success, BannerCallback replaces bannerList and saves it to the database.
		adList.enqueue(new BannerCallback(this, context, baseContext, adList));
	}

	private void loadCourseNotice() {

		// The notice request sends an empty BannerReq as its body; CourseNoticeCallback passes the
		// reply items to updateNotices.
		BannerReq bannerReq = new BannerReq();

		BaseRequestT<BannerReq> baseRequestT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, bannerReq);

		Call<ResponseT<CourseNoticeResp>> courseNotice = BaseApiService.getService().getApiImp(ScheduleApi.class)
				.getCourseNotice(UserInfoHelper.getToken(), baseRequestT);

		courseNotice.enqueue(new CourseNoticeCallback(this, context, baseContext, courseNotice));
	}

	private void loadVideoReplays() {
		VideoReplayReq req = new VideoReplayReq();
		// sectionId is sent as a string, so 12 becomes "12". The same string keys the cached
		// replays read in LoadDataTask.
		req.setSectionId(sectionId + "");
		BaseRequestT<VideoReplayReq> baseRequestT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, req);

		Call<ResponseT<VideoReplayResp>> call = BaseApiService.getService().getApiImp(ScheduleApi.class).videoReplay(
				UserInfoHelper.getToken(), baseRequestT);
		call.enqueue(new VideoReplayCallback(this, context, baseContext, call));
	}

	/**
	 * Topic items for the current filters, filled from the cache or by TopicListCallback;
	 * onTopicClick indexes into this list directly.
	 */
	List<TopicItemBean> topicList = new ArrayList<>();

	private void loadTopicCourses() {
		OTMScheduleReq req = new OTMScheduleReq();
		// Topics are always requested as the first page of 20.
		req.setPageNo(1);
		req.setPageSize(20);

		if (ProjectConfig.IS_PAD_PROJECT) {
			req.setTopicId("-1");
		} else {
			req.setTopicId("0");
		}

		req.setSectionId((int) sectionId);
		req.setGradeId((int) gradeId);
		req.setSubjectId((int) subjectId);

		BaseRequestT<OTMScheduleReq> baseRequestT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, req);

		Call<ResponseT<TopicCourseListResp>> call = BaseApiService.getService().getApiImp(ScheduleApi.class)
				.getTopicCourse(UserInfoHelper.getToken(), baseRequestT);

		call.enqueue(new TopicListCallback(this, context, baseContext, call));
	}

	/**
	 * The last sketch page requested. LoadDataTask restores it from the cached subject state, so
	 * load-more continues from the cached page.
	 */
	int pageNo = 1;
	/**
	 * The sort key sent with the sketch request and shown in the view. Only onSortChanged and the
	 * cache change it.
	 */
	int sortBy = 0;

	private void loadStuCourseList() {
		// With pageMode MODE_SORT paging restarts at 1; otherwise pageNo is incremented before
		// sending, so after page 3 a load-more asks for page 4. The increment happens before the
		// reply arrives.
		if (pageMode == MODE_SORT) {
			pageNo = 1;
		} else {
			pageNo = pageNo + 1;
		}

		OTMScheduleReq req = new OTMScheduleReq();
		req.setPageNo(pageNo);
		req.setPageSize(20);
		req.setIsDync(2);

		req.setSectionId((int) sectionId);
		req.setGradeId((int) gradeId);
		req.setSubjectId((int) subjectId);

		req.setSchoolTime(0);
		req.setSortBy(sortBy);
		req.setCourseType(1);

		BaseRequestT<OTMScheduleReq> baseRequestT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, req);

		Call<ResponseT<SketchListResp>> otmStuList = BaseApiService.getService().getApiImp(ScheduleApi.class)
				.getOTMStuList(UserInfoHelper.getToken(), baseRequestT);

		otmStuList.enqueue(new SketchListCallback(this, context, baseContext, otmStuList));
	}

	// 刷新课程的动态状态
	void loadDyncCourses(List<CourseDyncReq> reqs) {
		// Sends every queued CourseDyncReq in one request, and SketchRefreshCallback handles the
		// reply. The receiver calls this when the view is active, and onResume calls it for
		// requests that were held.
		CourseDyncListReq req = new CourseDyncListReq();
		req.setItems(reqs);

		BaseRequestT<CourseDyncListReq> baseRequestT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, req);

		Call<ResponseT<SketchListResp>> courseDyncList = BaseApiService.getService().getApiImp(ScheduleApi.class)
				.getCourseDyncList(UserInfoHelper.getToken(), baseRequestT);

		courseDyncList.enqueue(new SketchRefreshCallback(this, context, baseContext, courseDyncList));
	}

	// 合并sketch，这个函数主要功能是刷新每个sketch的状态
	void mergeSketchStatus(List<SketchBean> dyncList) {
		// The nested scan matches by sketchId. Refreshed sketches with no match are dropped, and
		// sketchList never changes order or length. Old sketches with a null id never match. Only
		// pay count, order status, status, sale status and teachers are copied.
		for (SketchBean newSketch : dyncList) {
			for (SketchBean oldSketch : sketchList) {
				if (oldSketch.getSketchId() != null && oldSketch.getSketchId().equals(newSketch.getSketchId())) {
					oldSketch.setPayCount(newSketch.getPayCount());
					oldSketch.setOrderStatus(newSketch.getOrderStatus());
					oldSketch.setStatus(newSketch.getStatus());
					oldSketch.setSaleStatus(newSketch.getSaleStatus());
					oldSketch.setTeachers(newSketch.getTeachers());
				}
			}
		}

		// Redraws with the current noMoreData, because a status refresh does not change paging.
		view.showSketchList(sketchList, noMoreData);
	}

	/**
	 * Reads cached data off the main thread. Its result tells whether no cached subject state
	 * matched the current section, subject and grade.
	 */
	private class LoadDataTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(String... params) {

			CourseDbHelper dbHelper = new CourseDbHelper();

			// 科目为0时查询缓存的广告、公告和回放
			if (subjectId == 0) {
				// These lists are written here on the background thread and read in onPostExecute
				// on the main thread. Cached lists replace the in-memory ones only when non-empty,
				// so an empty cache keeps what the presenter already holds.
				List<BannerBean> banners = dbHelper.queryForAll(BannerBean.class);
				List<CourseNoticeBean> notices = dbHelper.queryForAll(CourseNoticeBean.class);
				List<VideoReplayBean> replays = dbHelper.queryData(VideoReplayBean.class, "sectionId", sectionId + "");

				if (banners != null && banners.size() > 0) {
					bannerList.clear();
					bannerList.addAll(banners);
				}

				if (notices != null && notices.size() > 0) {
					noticeList.clear();
					noticeList.addAll(notices);
				}

				if (replays != null && replays.size() > 0) {
					videoReplayList.clear();
					videoReplayList.addAll(replays);
				}
			}


			HashMap<String, String> condition = new HashMap<>();
			condition.put("subjectId", subjectId + "");
			condition.put("sectionId", sectionId + "");

			// The subject state row is looked up by subjectId and sectionId, and only its first
			// match is used.
			List<HomePageSubjectStateBean> subjectBeans = dbHelper.queryData(HomePageSubjectStateBean.class, condition);

			boolean needLoadRemote = true;

			if (subjectBeans != null && !subjectBeans.isEmpty()) {
				HomePageSubjectStateBean state = subjectBeans.get(0);

				// The cache counts only for the same grade. With a state saved for grade 7 and
				// gradeId 8, nothing is restored and the task returns true, which leads to a
				// MODE_GRADE refresh unless autoRefresh is set.
				if (state.getGradeId() == gradeId) {
					List<SketchBean> sketchs = dbHelper.querySketchList(sectionId, subjectId);
					if (sketchs != null) {
						sketchList.clear();
						sketchList.addAll(sketchs);
					}

					List<TopicItemBean> topicBeans = dbHelper.queryData(TopicItemBean.class, condition);
					if (topicBeans != null) {
						topicList.clear();
						topicList.addAll(topicBeans);
					}

					// Restoring sortBy, noMoreData and pageNo lets the sort control and load-more
					// continue from the cached state.
					sortBy = state.getSortBy();
					noMoreData = state.isNoMoreData();
					pageNo = state.getPageNum();

					needLoadRemote = false;
				}
			}

			return needLoadRemote;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

		}

		@Override
		protected void onPostExecute(Boolean newSubject) {

			// This local flag means nothing cached has been shown yet. It turns false once any
			// section is displayed, so the full-screen loading state stays only when the screen
			// would otherwise be empty.
			Boolean needLoadRemote = true;

			if (bannerList.size() > 0) {
				view.showBanners(bannerList);
				needLoadRemote = false;
			}

			if (noticeList.size() > 0) {
				showNewNotices(noticeList);
				needLoadRemote = false;
			}

			if (videoReplayList.size() > 0) {
				view.showVideoReplays(videoReplayList);
				needLoadRemote = false;
			}

			if (topicList.size() > 0) {
				view.showTopics(topicList);
				needLoadRemote = false;
			}

			// The sketch list and sort control are shown, even when the list is empty, if another
			// section was shown or the subject state matched.
			if (sketchList.size() > 0 || !needLoadRemote || !newSubject) {
				view.showSketchList(sketchList, noMoreData);
				view.showSortBy(sortBy);
				needLoadRemote = false;
			}

			view.showLoading(needLoadRemote);

			// autoRefresh takes priority over the cache result and asks for a MODE_ALL (3)
			// refresh. Otherwise an unmatched subject state asks for a MODE_GRADE (2) refresh.
			// With a matching cache and no autoRefresh, nothing is requested.
			if (autoRefresh) {
				refreshType = 3;
				view.startRefresh();
			} else if (newSubject) {
				refreshType = 2;
				view.startRefresh();
			}
		}

		@Override
		protected void onCancelled() {

		}
	}

	private void startLoadTask() {
		// Each call replaces loadTask with a new task, and onDestroy cancels only the latest one.
		loadTask = new LoadDataTask();
		loadTask.execute();
	}

	@Override
	public void onStart() {
		// Loading is shown before the task runs; onPostExecute clears it if any cached data was
		// found.
		view.showLoading(true);
		startLoadTask();

		// 注册刷新课程列表的广播
		registerCourseReceiver();
	}

	@Override
	public void onResume() {
		// Sends the status requests that arrived while the view was inactive, then clears the flag
		// so a later resume does not resend them.
		if (pendingRefresh) {
			loadDyncCourses(pendingDyncReqs);
			pendingRefresh = false;
		}
		view.onViewResume();
	}

	@Override
	public void onStop() {
		view.onViewStop();
	}

	/**
	 * Filled by CourseRefreshReceiver and sent as a whole by loadDyncCourses.
	 */
	List<CourseDyncReq> pendingDyncReqs = new ArrayList<>();

	/**
	 * Created together with the presenter, so the instance registered in onStart is the same one
	 * unregistered in onDestroy.
	 */
	private BroadcastReceiver courseRefreshReceiver = new CourseRefreshReceiver(this);

	private void registerCourseReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BroadCastUtil.REFRESH_STU_COURSE_LIST);
		intentFilter.addAction(BroadCastUtil.REFRESH_ALL_STU_COURSE_LIST);
		// LocalBroadcastManager delivers only broadcasts sent within this app's process.
		LocalBroadcastManager.getInstance(context).registerReceiver(courseRefreshReceiver, intentFilter);
	}

	private void unregisterCourseReceiver() {
		LocalBroadcastManager.getInstance(context).unregisterReceiver(courseRefreshReceiver);
	}

	@Override
	public void onDestroy() {
		unregisterCourseReceiver();
		if (loadTask != null) {
			// With cancel(true), AsyncTask calls onCancelled instead of onPostExecute, so cached
			// data from a cancelled task never reaches the view.
			loadTask.cancel(true);
			loadTask = null;
		}
	}

	/**
	 * Set by the receiver when a status update arrives while the view is inactive.
	 */
	boolean pendingRefresh = false;

	/**
	 * Decides which requests the next refreshData sends. refreshData resets it to MODE_ALL
	 * afterwards, so each mode applies to one refresh only.
	 */
	int refreshType = MODE_ALL;

	/**
	 * When true, no further sketch page is expected, and onLoadMore only stops the loading
	 * indicator.
	 */
	boolean noMoreData = false;

	boolean autoRefresh = false;

	@Override
	public void onRefresh() {
		refreshData();
	}

	@Override
	public void onLoadMore() {
		if (noMoreData) {
			view.stopLoading();
		} else {
			// MODE_GRADE as pageMode makes loadStuCourseList advance pageNo instead of resetting
			// it.
			pageMode = MODE_GRADE;
			loadStuCourseList();
		}
	}

	@Override
	public void onRetry() {
		refreshType = ScheduleHomePresenter.MODE_ALL;
		view.startRefresh();
	}

	private void refreshData() {
		// Without a network, the view shows the no-network state and the refresh stops before any
		// request is sent.
		if (!isNetworkAvailable()) {
			view.stopLoading();
			return;
		}
		// Banners, notices and replays belong only to the all-subjects page (subjectId 0) on a
		// MODE_ALL refresh. For example, after onSortChanged sets MODE_SORT, only the first course
		// page is requested.
		if (subjectId == 0 && refreshType == ScheduleHomePresenter.MODE_ALL) {
			loadBanners();
			loadCourseNotice();
			loadVideoReplays();
		}

		if ((refreshType == ScheduleHomePresenter.MODE_ALL) || (refreshType == ScheduleHomePresenter.MODE_GRADE)) {
			loadTopicCourses();
		}

		// Every refresh restarts the course list at page 1.
		pageMode = MODE_SORT;
		loadStuCourseList();
		refreshType = ScheduleHomePresenter.MODE_ALL;

	}

	@Override
	public void onGradeChanged(GradeBean gradeBean) {
		// If parsing the grade id or reading gradeBean throws, the Throwable is caught: gradeId
		// stays as it was and no refresh starts.
		try {
			gradeId = Long.parseLong(gradeBean.getId());
			refreshType = ScheduleHomePresenter.MODE_GRADE;
			view.startRefresh();
		} catch (Throwable ignored) {
		}
	}

	@Override
	public void onSortChanged(int sort) {
		// Choosing the current sort again does nothing. A new sort triggers a MODE_SORT refresh
		// that reloads only the first course page.
		if (sortBy != sort) {
			sortBy = sort;
			refreshType = ScheduleHomePresenter.MODE_SORT;
			view.startRefresh();
		}
	}

	@Override
	public void onSketchClick(AdapterView<?> parent, View view, int position, long id) {
		// Fast repeated taps are dropped.
		if (BtnClickUtils.isFastDoubleClick()) {
			return;
		}
		// When IS_PAD_PROJECT is false, the adapter position is lowered by two before indexing, so
		// a tap at position 2 opens sketchList item 0. Positions outside the list are ignored.
		if (!ProjectConfig.IS_PAD_PROJECT) {
			position--;
			position--;
		}
		if (position >= 0 && position < sketchList.size()) {
			SketchBean sketchBean = sketchList.get(position);
			if (sketchBean != null) {
				model.reportSwipe(String.valueOf(sketchBean.getType()));
			}
			QFDIntentUtil.startStuCourseIntroduceActivity(context, sketchBean.getSketchId(), sketchBean.getType());
		}
	}

	@Override
	public void onTopicClick(int position) {
		// A negative position reports "-1" and opens the full topic list for the current section,
		// grade and subject. Otherwise the topic at that index is reported and opened.
		if (position < 0) {
			model.reportTap("-1");
			QFDIntentUtil.startTopicCourseListActivity(context, sectionId, gradeId, subjectId);
		} else {
			model.reportTap(topicList.get(position).getTopicId());
			QFDIntentUtil.startTopicCourseDetailActivity(context, topicList.get(position).getTopicId());
		}
	}

	@Override
	public int getSortBy() {
		return sortBy;
	}

	@Override
	public void onBannerClick(int position) {
		// The position is wrapped by the banner count, so position 7 with 3 banners opens banner
		// 1.
		position = position % bannerList.size();

		Intent intent = new Intent(context, BaseWebViewActivity.class);
		Bundle bundle = new Bundle();
		String url = bannerList.get(position).getAdUrl();
		model.reportOpen(url);
		bundle.putString("url", url);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	@Override
	public void onVideoReplayClick(int position) {
		VideoReplayBean videoReplayBean = videoReplayList.get(position);
		// The replay opens only if its URL passes StringUtils.checkURL; otherwise a toast is shown
		// and nothing is reported.
		if (StringUtils.checkURL(videoReplayBean.getVideoUrl())) {
			model.reportCourseExit(videoReplayBean.getVideoId());
			IntentUtil.startVideoPlayer(context, videoReplayBean.getVideoUrl(), videoReplayBean.getTitle(), videoReplayBean.getVideoId(), 1);
		} else {
			ToastUtils.showShortToast(context, "该视频链接不合法，不能播放");
		}
	}

	@Override
	public void onNoticeClose() {
		// Every remembered notice is marked closed and saved. showNewNotices checks the first
		// notice's closed flag, so the next cached load keeps the notices hidden.
		view.hideNotices();
		if (noticeList != null) {
			for (CourseNoticeBean courseNoticeBean : noticeList) {
				courseNoticeBean.setIsClosed(true);
			}
		}
		new BundleDbHelper().saveDbData(CourseNoticeBean.class, noticeList);
		model.reportShow();
	}

	// 保存到本地的播放列表
	void saveVideoReplays(List<VideoReplayBean> replayBeans) {
		// The list is copied before it goes to the background task, so a later clear and addAll on
		// the presenter's list do not change what gets saved. A null list saves an empty one.
		List<VideoReplayBean> beans = new ArrayList<>();
		if (replayBeans != null)
			beans.addAll(replayBeans);
		ThreadPoolManager.getInstance().postLongTask(new VideoReplaySaveTask(this, "saveReplayListTask", beans));
	}

	void saveTopics(List<TopicItemBean> topicBeans) {
		List<TopicItemBean> beans = new ArrayList<>();
		if (topicBeans != null)
			beans.addAll(topicBeans);
		ThreadPoolManager.getInstance().postLongTask(new TopicSaveTask(this, "saveTopicListTask", beans));
	}

	final void saveCourses(List<SketchBean> newList) {
		// The same copy-before-post as the other save methods, so SketchSaveTask works on its own
		// list.
		List<SketchBean> beans = new ArrayList<>();
		beans.addAll(newList);
		ThreadPoolManager.getInstance().postLongTask(new SketchSaveTask(this, "saveCourseListTask", beans));
	}

	/**
	 * Besides returning the state, this updates the view: with no network it shows the no-network
	 * state and hides loading; otherwise it hides the no-network state.
	 */
	public boolean isNetworkAvailable() {
		boolean networkAvailable = BaseApplication.getInstance().isNetworkAvailable();

		if (!networkAvailable) {
			view.showNoNetwork();
			view.showLoading(false);
		} else {
			view.hideNoNetwork();
		}

		return networkAvailable;
	}

	/**
	 * 显示公告信息
	 * 
	 * @param courseNoticeBeans
	 */
	private void showNewNotices(List<CourseNoticeBean> courseNoticeBeans) {
		// Only the first notice's closed flag decides whether the whole list is shown.
		if (courseNoticeBeans != null && !courseNoticeBeans.isEmpty()) {
			CourseNoticeBean newNoticeBean = courseNoticeBeans.get(0);
			if (!newNoticeBean.isClosed()) {
				view.showNotices(courseNoticeBeans);
			}
		}
	}
	/**
	 * Incoming notices count as new when none are remembered, or when any incoming notice has a
	 * null id or an id that is not remembered. With {A, B} remembered, {A, C} is shown and saved,
	 * while {A} shows nothing. An empty incoming list hides the notices and saves the empty list,
	 * but only if some were remembered. In every case the incoming list becomes the remembered
	 * one.
	 */
	final void updateNotices(List<CourseNoticeBean> noticeBeans) {
		// 设置可关闭的公告
		if (noticeBeans.size() > 0) {
			// 检查是否有新公告，逻辑有点复杂
			boolean isNew = noticeList.isEmpty();
			if (!isNew) {
				for (CourseNoticeBean newNoticeBean : noticeBeans) {
					boolean isContains = false;
					for (CourseNoticeBean oldNoticeBean : noticeList) {
						if (newNoticeBean.getNoticeId() != null && newNoticeBean.getNoticeId().equals(oldNoticeBean.getNoticeId())) {
							isContains = true;
							break;
						}
					}
					if (!isContains) {
						isNew = true;
						break;
					}
				}
			}
			// 有新的则显示
			if (isNew) {
				view.showNotices(noticeBeans);
				new BundleDbHelper().saveDbData(CourseNoticeBean.class, noticeBeans);
			}
		} else if (!noticeList.isEmpty()) {
			view.hideNotices();
			new BundleDbHelper().saveDbData(CourseNoticeBean.class, noticeBeans);
		}
		// 记录可关闭的公告列表
		noticeList.clear();
		noticeList.addAll(noticeBeans);
	}

}
