/*
 * Course page for one subject: a pull-to-refresh course list with banner, notice, replay, topic
 * and sort sections. onCreate builds a ScheduleHomePresenter from the fragment arguments, and
 * onCreateView binds the views before starting that presenter. From then on the presenter drives
 * the screen through the ScheduleView methods, and user actions are routed back to it. Fixed
 * buttons, replay items, topic items and sort buttons all land in one onClick and are told apart
 * by id or by parent. Course rows sit in a list shared with SketchAdapter, which showSketchList
 * replaces in full on each call.
 */
package cn.teltaren.qfd.course.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.schedule.BannerBean;
import cn.teltaren.android.qtapplib.bean.schedule.CourseNoticeBean;
import cn.teltaren.android.qtapplib.bean.schedule.SketchBean;
import cn.teltaren.android.qtapplib.bean.schedule.TopicItemBean;
import cn.teltaren.android.qtapplib.bean.schedule.VideoReplayBean;
import cn.teltaren.android.qtapplib.contract.schedule.home.SchedulePresenter;
import cn.teltaren.android.qtapplib.contract.schedule.home.ScheduleView;
import cn.teltaren.android.qtapplib.model.HomePageModel;
import cn.teltaren.android.qtapplib.schedule.ScheduleHomePresenter;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshBase;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.teltaren.qfdapp.R;

import com.gc.flashview.MultiFlashView;
import com.gc.flashview.listener.PageClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页某科目的课程页(pad)：广告条、公告、回放、专题、排序和可分页的课程列表。
 * 参数 sectionId/gradeId/subjectId/isNeedRefresh 由HomePagePresenter.createSubjectFragment给出
 */
public class SubjectCourseListFragment extends BaseFragment implements ScheduleView, View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, PageClickListener {
    /**
     * Sort buttons in index order; the presenter's sort value indexes this array, so 0 is default,
     * 1 is price and 2 is popular.
     */
    private static final int[] SORT_IDS = {R.id.subject_sort_default, R.id.subject_sort_price, R.id.subject_sort_popular};
    private SchedulePresenter presenter;
    private View rootView;
    private PullToRefreshListView pullListView;
    private MultiFlashView bannerView;
    private View noticeLayout;
    private TextView noticeText;
    private LinearLayout replayLayout;
    private View topicLayout;
    private LinearLayout topicItems;
    private View emptyView;
    private View noNetworkView;
    private View loadingView;
    /**
     * Shared with the adapter by reference and changed only in showSketchList.
     */
    private final List<SketchBean> sketches = new ArrayList<>();
    /**
     * Non-empty exactly while banners are shown; onViewResume and onViewStop check it before
     * touching autoplay.
     */
    private final List<String> bannerUrls = new ArrayList<>();
    private SketchAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Arguments must be set before the fragment is created; a missing long key reads as 0 and
        // a missing boolean as false. The new presenter is not kept from this expression; the
        // field is filled through setPresenter.
        new ScheduleHomePresenter(this, this, context, args.getLong("subjectId"), args.getLong("sectionId"),
                args.getLong("gradeId"), args.getBoolean("isNeedRefresh"), new HomePageModel(context));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.subject_course_list_fragment, container, false);
        pullListView = (PullToRefreshListView) rootView.findViewById(R.id.subject_course_list);
        bannerView = (MultiFlashView) rootView.findViewById(R.id.subject_banner);
        noticeLayout = rootView.findViewById(R.id.subject_notice_layout);
        noticeText = (TextView) rootView.findViewById(R.id.subject_notice_text);
        replayLayout = (LinearLayout) rootView.findViewById(R.id.subject_replay_layout);
        topicLayout = rootView.findViewById(R.id.subject_topic_layout);
        topicItems = (LinearLayout) rootView.findViewById(R.id.subject_topic_items);
        emptyView = rootView.findViewById(R.id.subject_course_empty);
        noNetworkView = rootView.findViewById(R.id.subject_no_network);
        loadingView = rootView.findViewById(R.id.subject_loading);
        placeHeader(pullListView.getRefreshableView(), rootView.findViewById(R.id.subject_course_header));

        adapter = new SketchAdapter(context, sketches);
        pullListView.setAdapter(adapter);
        // BOTH enables pulling down, which reaches onPullDownToRefresh, and pulling up, which
        // reaches onPullUpToRefresh.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullListView.setOnRefreshListener(this);
        pullListView.setOnItemClickListener(this);
        bannerView.setOnPageClickListener(this);
        // A single listener serves all the fixed buttons; onClick tells them apart by id.
        for (int id : new int[]{R.id.subject_notice_close, R.id.subject_topic_more, R.id.subject_no_network,
                R.id.subject_sort_default, R.id.subject_sort_price, R.id.subject_sort_popular}) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        // Started only after every view is bound and every listener set, because the presenter's
        // callbacks write straight into these views.
        presenter.onStart();
        return rootView;
    }

    /**
     * pad上广告、专题、排序等内容固定在列表上方
     */
    protected void placeHeader(ListView list, View header) {
    }

    @Override
    public void setPresenter(SchedulePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showBanners(List<BannerBean> banners) {
        bannerUrls.clear();
        for (BannerBean banner : banners) {
            bannerUrls.add(banner.getImgUrl());
        }
        // An empty banner list hides the view and skips image loading; otherwise each banner's
        // image URL is passed to loadImages with the home_banner_bg drawable.
        bannerView.setVisibility(bannerUrls.isEmpty() ? View.GONE : View.VISIBLE);
        if (!bannerUrls.isEmpty()) {
            bannerView.loadImages(bannerUrls, R.drawable.home_banner_bg);
        }
    }

    @Override
    public void showNotices(List<CourseNoticeBean> notices) {
        // Expects at least one notice; only the first notice's content is shown.
        noticeText.setText(notices.get(0).getContent());
        noticeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNotices() {
        noticeLayout.setVisibility(View.GONE);
    }

    @Override
    public void showVideoReplays(List<VideoReplayBean> replays) {
        // Rebuilt on each call; the section is hidden when the list is empty.
        replayLayout.removeAllViews();
        for (VideoReplayBean replay : replays) {
            addItem(replayLayout, replay.getTitle());
        }
        replayLayout.setVisibility(replays.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showTopics(List<TopicItemBean> topics) {
        topicItems.removeAllViews();
        for (TopicItemBean topic : topics) {
            addItem(topicItems, topic.getTitle());
        }
        topicLayout.setVisibility(topics.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void addItem(LinearLayout layout, String title) {
        TextView item = (TextView) LayoutInflater.from(context).inflate(R.layout.public_grade_select_item, layout, false);
        item.setText(title);
        // The tag is the child count before this item is added, which is its index in the list:
        // the third title added gets tag 2, and onClick hands that index to the presenter.
        item.setTag(layout.getChildCount());
        item.setOnClickListener(this);
        layout.addView(item);
    }

    @Override
    public void showSketchList(List<SketchBean> sketches, boolean noMoreData) {
        // The whole list is replaced rather than appended to, so the presenter passes every row
        // that should appear, earlier pages included.
        this.sketches.clear();
        this.sketches.addAll(sketches);
        adapter.notifyDataSetChanged();
        pullListView.setNoMoreDataMode(noMoreData);
        // The empty view follows the new data: it is shown for an empty list and hidden otherwise.
        emptyView.setVisibility(sketches.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showSortBy(int sortBy) {
        for (int i = 0; i < SORT_IDS.length; i++) {
            // Only the button at index sortBy is selected; a value outside 0 to 2 leaves none
            // selected.
            rootView.findViewById(SORT_IDS[i]).setSelected(i == sortBy);
        }
    }

    @Override
    public void showLoading(boolean show) {
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setLoading(boolean loading) {
        // setLoading and showLoading drive the same loading view.
        showLoading(loading);
    }

    @Override
    public void startRefresh() {
        // Puts the pull list into its refreshing state from code rather than from a user pull.
        pullListView.setRefreshing();
    }

    @Override
    public void finishRefresh() {
        pullListView.onRefreshComplete();
    }

    @Override
    public void stopLoading() {
        // Ends the pull state in the same way as finishRefresh.
        pullListView.onRefreshComplete();
    }

    @Override
    public void showNoNetwork() {
        noNetworkView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNoNetwork() {
        noNetworkView.setVisibility(View.GONE);
    }

    @Override
    public boolean isActive() {
        // Reports isOnResume, a flag held by BaseFragment, which the presenter can check before
        // updating the views.
        return isOnResume;
    }

    @Override
    public void onViewResume() {
        // Autoplay is started or stopped only when banners were loaded, which matches the
        // visibility set in showBanners.
        if (!bannerUrls.isEmpty()) {
            bannerView.startAutoPlay();
        }
    }

    @Override
    public void onViewStop() {
        if (!bannerUrls.isEmpty()) {
            bannerView.stopAutoPlay();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.subject_notice_close) {
            presenter.onNoticeClose();
        } else if (id == R.id.subject_topic_more) {
            // The "more" button passes -1, a value no topic item can send, since item tags start
            // at 0.
            presenter.onTopicClick(-1);
        } else if (id == R.id.subject_no_network) {
            presenter.onRetry();
        } else if (v.getParent() == replayLayout) {
            presenter.onVideoReplayClick((Integer) v.getTag());
        } else if (v.getParent() == topicItems) {
            presenter.onTopicClick((Integer) v.getTag());
        } else {
            // Any other click is matched against the sort buttons; the highlighted button is then
            // read back from the presenter rather than set from the clicked index.
            for (int i = 0; i < SORT_IDS.length; i++) {
                if (id == SORT_IDS[i]) {
                    presenter.onSortChanged(i);
                    showSortBy(presenter.getSortBy());
                }
            }
        }
    }

    @Override
    public void onClick(int position) {
        // Banner taps arrive through PageClickListener with the page index, which is passed on
        // unchanged.
        presenter.onBannerClick(position);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // pad上按课程序号，不含列表自带的头部；手机上presenter自己去掉两行头部
        presenter.onSketchClick(parent, view, ProjectConfig.IS_PAD_PROJECT ? position - 1 : position, id);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down calls onRefresh and pull-up calls onLoadMore; what each one loads is decided
        // by the presenter.
        presenter.onRefresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        presenter.onLoadMore();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lifecycle events are forwarded after the base class has handled them.
        presenter.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }
}
