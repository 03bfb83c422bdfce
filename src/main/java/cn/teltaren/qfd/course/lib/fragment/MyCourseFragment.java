/*
 * Home screen of the user's courses: a pull-to-refresh list of sketches whose header holds an ad
 * banner and a list of pending courses. A CourseListPresenter created in initData loads the data
 * and reports back through the show and refresh callbacks. Several of those callbacks do not touch
 * views but post a numbered message to a MyCourseHandler, while the package-private update and
 * state methods apply results to the lists and the empty view. The pull list swaps between an
 * empty-view adapter and the sketch adapter, depending on whether any sketch is held. Listener
 * classes in this package reach the presenter through the package-private presenter field.
 */
package cn.teltaren.qfd.course.lib.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.course1v1.AdBean;
import cn.teltaren.android.qtapplib.bean.course1v1.Course1V1Bean;
import cn.teltaren.android.qtapplib.bean.course1v1.Sketch1V1Bean;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.BtnClickUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.view.NoScrollListView;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshBase;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.teltaren.qfd.course.lib.R;
import cn.teltaren.qfd.course.lib.adapter.CourseListAdapter;
import cn.teltaren.qfd.course.lib.adapter.EmptyViewAdapter;
import cn.teltaren.qfd.course.lib.adapter.SketchListAdapter;
import cn.teltaren.qfd.course.lib.contract.SketchListContract;
import cn.teltaren.qfd.course.lib.presenter.CourseListPresenter;

import com.gc.flashview.MultiFlashView;

import java.util.ArrayList;
import java.util.List;

public class MyCourseFragment extends BaseFragment implements View.OnClickListener, BaseFragment.CommonInitMethod, SketchListContract.SketchListView {
    private View rootView;
    private ImageView actionbarRightButton;
    /**
     * Package-private, as are presenter and itemClickListener, so the listener classes in this
     * package can reach them.
     */
    PullToRefreshListView pullListView;
    private SketchListAdapter sketchAdapter;
    private EmptyViewAdapter emptyAdapter;
    private View emptyView;
    private TextView emptyText;
    private ImageView emptyImage;

    private CourseListAdapter courseAdapter;
    SketchListContract.SketchListListener presenter;

    private MultiFlashView bannerView;
    private NoScrollListView stayListView;
    private View noStayLayout;
    private TextView noStayHint, moreCourseBt;

    private List<Sketch1V1Bean> sketchList = new ArrayList<>();
    private List<Course1V1Bean> courseList = new ArrayList<>();
    private List<String> bannerUrls = new ArrayList<>();

    /**
     * Built when the fragment is constructed, while presenter is still null;
     * CourseItemClickListener reads the presenter only when a row is tapped.
     */
    AdapterView.OnItemClickListener itemClickListener = new CourseItemClickListener(this);

    /**
     * Distinct message codes for the handler; each callback below posts one of them instead of
     * touching views directly.
     */
    private static final int MSG_AD_LIST = 1;
    private static final int MSG_COURSE_LIST = 2;
    private static final int MSG_SKETCH_LIST = 3;
    private static final int MSG_REFRESH_DONE = 4;
    private static final int MSG_SHOW_LOADING = 5;
    private static final int MSG_HIDE_LOADING = 6;
    private static final int MSG_NETWORK_ERROR = 7;

    private Handler handler = new MyCourseHandler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // rootView was inflated with a null parent and has no layout params of its own, so
        // MATCH_PARENT in both directions is set before it is returned.
        rootView.setLayoutParams(params);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The view tree is built here, and the order of the steps matters: setAdapter needs
        // emptyView from initView, and initData needs sketchAdapter from setAdapter.
        super.onCreate(savedInstanceState);
        if (ProjectConfig.IS_PAD_PROJECT) {
            rootView = getLayoutInflater(savedInstanceState).inflate(R.layout.my_course_fragment_layout_pad, null, false);
        } else {
            rootView = getLayoutInflater(savedInstanceState).inflate(R.layout.my_course_fragment_layout, null, false);
        }
        this.beforeInit();
        initView(rootView);
        setAdapter();
        setListener();
        initData();
    }

    /**
     * Public and empty, so a subclass can override it to run code before any view is looked up.
     */
    public void beforeInit() {

    }

    @Override
    public void initView(View view) {
        view.findViewById(R.id.back_arrow).setVisibility(View.GONE);
        actionbarRightButton = (ImageView) view.findViewById(R.id.actionbar_right_button);
        actionbarRightButton.setVisibility(View.VISIBLE);
        actionbarRightButton.setImageResource(R.drawable.timetable_bt);

        ((TextView) view.findViewById(R.id.actionbar_title)).setText(R.string.my_course_title);

        pullListView = (PullToRefreshListView) rootView.findViewById(R.id.my_course_pull_list_view);
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        View contentView;
        if (ProjectConfig.IS_PAD_PROJECT) {
            contentView = context.getLayoutInflater().inflate(R.layout.my_course_fragment_content_pad, null);
        } else {
            contentView = context.getLayoutInflater().inflate(R.layout.my_course_fragment_content, null);
        }
        // The banner and the pending-course list live in this header view, so they scroll together
        // with the sketch rows.
        pullListView.getRefreshableView().addHeaderView(contentView);
        bannerView = (MultiFlashView) contentView.findViewById(R.id.adlist_flasview);
        stayListView = (NoScrollListView) contentView.findViewById(R.id.my_course_stay_list_view);
        noStayLayout = contentView.findViewById(R.id.my_course_no_stay_layout);
        noStayHint = (TextView) contentView.findViewById(R.id.my_course_no_stay_hint);
        moreCourseBt = (TextView) contentView.findViewById(R.id.my_course_more_course_bt);
        // The stay list shows noStayLayout in its place whenever courseAdapter holds no rows.
        stayListView.setEmptyView(noStayLayout);
        view.findViewById(R.id.actionbar_right_button).setOnClickListener(this);

        emptyView = context.getLayoutInflater().inflate(R.layout.sketch_list_empty_view, null, false);
        emptyText = (TextView) emptyView.findViewById(R.id.data_empty_text);
        emptyImage = (ImageView) emptyView.findViewById(R.id.data_empty_image);

        // Posts MSG_SHOW_LOADING to the handler, which already exists because it is assigned at
        // field initialization.
        showEmpty();

        // Roles 1 and 3 get a different no-course hint, and the more-course button is made
        // INVISIBLE, so it still takes up its space.
        if (UserInfoHelper.getUserInfo().getRole() == 1 || UserInfoHelper.getUserInfo().getRole() == 3) {
            noStayHint.setText(R.string.course_no_stay_hint_tea);
            moreCourseBt.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void initData() {
        // sketchAdapter must already exist because it is passed to the presenter and then given
        // the presenter back through setContractView.
        presenter = new CourseListPresenter(this, this, context, sketchAdapter);
        presenter.onStart();
        sketchAdapter.setContractView(presenter);
    }

    @Override
    public void setAdapter() {
        sketchAdapter = new SketchListAdapter(context, sketchList);
        courseAdapter = new CourseListAdapter(context, this, courseList);
        emptyAdapter = new EmptyViewAdapter(emptyView);
        // The pull list starts on the empty adapter; updateSketchList swaps in sketchAdapter once
        // sketches arrive.
        pullListView.setAdapter(emptyAdapter);
        stayListView.setAdapter(courseAdapter);
    }

    @Override
    public void setListener() {
        actionbarRightButton.setOnClickListener(this);
        moreCourseBt.setOnClickListener(this);
        pullListView.setOnItemClickListener(itemClickListener);
        pullListView.setOnRefreshListener(new MyCourseRefreshListener(this));
        emptyView.setOnClickListener(new EmptyViewClickListener(this));
    }

    @Override
    public void onClick(View v) {
        // Drops a tap that BtnClickUtils counts as a fast double click.
        if (BtnClickUtils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.actionbar_right_button) {
            presenter.onBackPressed();
        } else if (id == R.id.my_course_more_course_bt) {
            presenter.onAppointmentClick();
        }
    }

    @Override
    public void setPresenter(SketchListContract.SketchListListener presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showSketchList(List<Sketch1V1Bean> sketchList, boolean noMoreData) {
        // The list travels in message.obj, and noMoreData is encoded in arg1 as 1 for true and 0
        // for false.
        Message message = handler.obtainMessage(MSG_SKETCH_LIST);
        message.obj = sketchList;
        message.arg1 = noMoreData ? 1 : 0;
        handler.sendMessage(message);
    }

    @Override
    public void resumeBanner() {
        // Skipped when no banner images are held, so a hidden or empty banner is never started;
        // the same guard applies in pauseBanner.
        if (bannerView != null && !bannerUrls.isEmpty()) {
            bannerView.startAutoPlay();
        }
    }

    @Override
    public void pauseBanner() {
        if (bannerView != null && !bannerUrls.isEmpty()) {
            bannerView.stopAutoPlay();
        }
    }

    @Override
    public void setBannerCloseVisible(boolean allowClose) {
        bannerView.setCloseBtVisible(allowClose);
    }

    @Override
    public void showStayCourses(List<Course1V1Bean> courseList) {
        Message message = handler.obtainMessage(MSG_COURSE_LIST);
        message.obj = courseList;
        handler.sendMessage(message);
    }

    @Override
    public boolean isViewResumed() {
        return isOnResume;
    }

    @Override
    public void showEmpty() {
        // Only posts MSG_SHOW_LOADING; the empty view's content is set by showSketchEmpty or
        // showNoNetworkState.
        handler.sendEmptyMessage(MSG_SHOW_LOADING);
    }

    @Override
    public void hideLoading() {
        handler.sendEmptyMessage(MSG_HIDE_LOADING);
    }

    final void showSketchEmpty() {
        // Role 4 hides both the empty text and the image; other roles show only the text, with the
        // sketch_no_hint_tea string. In both cases the empty view is disabled, so it does not
        // react to taps.
        if (UserInfoHelper.getUserInfo().getRole() == 4) {
            emptyText.setVisibility(View.GONE);
            emptyImage.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.GONE);
            emptyText.setText(R.string.sketch_no_hint_tea);
        }
        emptyView.setEnabled(false);
    }

    final void showNoNetworkState() {
        // Shows the no-network text and icon and enables the empty view, so a tap reaches
        // EmptyViewClickListener and the presenter.
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
        emptyText.setText(R.string.data_empty_txt_no_network);
        emptyImage.setImageResource(R.drawable.data_empty_icon_no_network);
        emptyView.setEnabled(true);
    }

    @Override
    public void refreshComplete() {
        handler.sendEmptyMessage(MSG_REFRESH_DONE);
    }

    @Override
    public void showNetworkError() {
        handler.sendEmptyMessage(MSG_NETWORK_ERROR);
    }

    @Override
    public void showAds(List<AdBean> adBeanList) {
        Message message = handler.obtainMessage(MSG_AD_LIST);
        message.obj = adBeanList;
        handler.sendMessage(message);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is stopped only when the fragment is destroyed; onPause and onResume
        // merely pause and resume it.
        presenter.onStop();
    }

    /**
     * The override has an empty body, so a state passed here is not handed on to the superclass.
     */
    @Override
    public void setInitialSavedState(Fragment.SavedState state) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (bannerView != null) {
            // Runs on every hide and show change and only makes the banner focusable in touch
            // mode; it does not start or stop auto play.
            bannerView.setFocusableInTouchMode(true);
        }
    }

    final void updateBanner(List<AdBean> adBeanList) {
        // A null list leaves the banner and bannerUrls untouched. An empty list clears the URLs
        // and hides the banner, which also makes resumeBanner and pauseBanner no-ops.
        if (adBeanList != null) {
            bannerUrls.clear();
            if (adBeanList.isEmpty()) {
                bannerView.setVisibility(View.GONE);
            } else {
                // Collects one image URL per ad, in order, and loads them with home_banner_bg as
                // the placeholder drawable.
                for (AdBean adBean : adBeanList) {
                    bannerUrls.add(adBean.getImgUrl());
                }
                bannerView.loadImages(bannerUrls, R.drawable.home_banner_bg);
                bannerView.setOnPageClickListener(new MyCourseBannerListener(this));
                bannerView.setVisibility(View.VISIBLE);
            }
        }
    }

    final void updateCourseAdapter(List<Course1V1Bean> courseList) {
        // Refills the list instance shared with courseAdapter; null is treated as empty.
        this.courseList.clear();
        if (courseList != null) {
            this.courseList.addAll(courseList);
        }
        courseAdapter.notifyDataSetChanged();
    }

    final void updateSketchList(List<Sketch1V1Bean> sketchList, boolean noMoreData) {
        pullListView.setNoMoreDataMode(noMoreData);
        boolean isNeedAdapter = false;
        // An empty list beforehand means the pull list is still showing emptyAdapter, either from
        // setAdapter or from an earlier empty update, so the sketch adapter has to be installed
        // rather than just notified.
        if (this.sketchList.isEmpty()) {
            isNeedAdapter = true;
        }
        this.sketchList.clear();
        if (sketchList != null) {
            this.sketchList.addAll(sketchList);
        }
        // With no sketches, the empty adapter returns and the row listener is removed, so taps go
        // only to the empty view's own listener. For example, going from 0 to 5 sketches installs
        // sketchAdapter, going from 5 to 8 only notifies it, and going to 0 swaps back.
        if (this.sketchList.size() == 0) {
            pullListView.setAdapter(emptyAdapter);
            pullListView.setOnItemClickListener(null);
        } else {
            if (isNeedAdapter) {
                pullListView.setAdapter(sketchAdapter);
                pullListView.setOnItemClickListener(itemClickListener);
            } else {
                sketchAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Clears any selection in the sketch adapter and always returns false.
        sketchAdapter.clearSelection();
        return false;
    }
}
