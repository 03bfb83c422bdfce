/*
 * Coordinates a screen that shows ads, pending courses and a paged list of sketches. onStart runs
 * LocalLoadTask, which reads cached copies off the main thread and shows them; onRetry then runs
 * loadData, which requests ads, level, pending courses and the first sketch page over the network.
 * AdListCallback, CourseListCallback and SketchListCallback write their results back into the
 * package-private lists and flags here and update the view. loadMode decides whether sketch paging
 * restarts or continues, and loadState decides whether ads are requested. A local broadcast
 * receiver, registered only between onStart and onStop, can flag a reload. Clicks open a fragment
 * in the view's split container when ProjectConfig.IS_PAD_PROJECT is set, otherwise a separate
 * activity.
 */
package cn.teltaren.qfd.course.lib.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import cn.teltaren.android.qtapplib.BaseApplication;
import cn.teltaren.android.qtapplib.bean.course1v1.AdBean;
import cn.teltaren.android.qtapplib.bean.course1v1.Course1V1Bean;
import cn.teltaren.android.qtapplib.bean.course1v1.Sketch1V1Bean;
import cn.teltaren.android.qtapplib.datamanager.CourseDbHelper;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.api.ApiCallBackInterface;
import cn.teltaren.android.qtapplib.http.api.BaseDataApi;
import cn.teltaren.android.qtapplib.http.api.BaseDataApilImpl;
import cn.teltaren.android.qtapplib.http.api.Course1V1Api;
import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.AdListReq;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.Sketch1v1ListReq;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.AdListResp;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.Course1V1ListResp;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.Sketch1V1ListResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.LevelResp;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.ui.base.BaseWebViewActivity;
import cn.teltaren.android.qtapplib.ui.base.BaseWebViewFragment;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.BtnClickUtils;
import cn.teltaren.android.qtapplib.utils.FragmentUtil;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.qfd.course.lib.R;
import cn.teltaren.qfd.course.lib.adapter.SketchListAdapter;
import cn.teltaren.qfd.course.lib.contract.SketchListContract;
import cn.teltaren.qfd.course.lib.fragment.CourseDetailFragment;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;

public class CourseListPresenter implements ApiCallBackInterface, SketchListContract.SketchListListener {

    /**
     * loadMode takes MODE_INITIAL or MODE_REFRESH, and only the MODE_INITIAL check affects paging;
     * loadState takes MODE_REFRESH or MODE_LOAD_MORE.
     */
    public static final int MODE_INITIAL = 1;
    public static final int MODE_REFRESH = 2;
    public static final int MODE_LOAD_MORE = 3;

    /**
     * Ads currently shown; setEmptyVisibility picks from it by position and updateAds compares new
     * results against it.
     */
    private List<AdBean> ads = new ArrayList<>();

    /**
     * Package-private so SketchListCallback can clear it or append pages; click positions in
     * setLoadMoreVisibility are offset by two from its indexes.
     */
    List<Sketch1V1Bean> sketches = new ArrayList<>();

    /**
     * Replaced wholesale by CourseListCallback and by the cached copy applied in LocalLoadTask.
     */
    List<Course1V1Bean> courses = new ArrayList<>();

    /**
     * Page sent with the last sketch request; requestSketchList resets it to 1 or increments it
     * before each call.
     */
    private int pageNo = 1;

    /**
     * Non-null from onStart until onStop cancels it.
     */
    private LocalLoadTask loadTask;

    /**
     * MODE_INITIAL makes the next sketch request start at page 1 and makes SketchListCallback
     * clear the list; any other value requests the next page and appends to it.
     */
    int loadMode = MODE_INITIAL;

    /**
     * Holds the split-pane selection. It is cleared whenever another screen takes the split
     * container and is read after each sketch page to restore the selected row.
     */
    final SketchListAdapter splitController;

    final SketchListContract.SketchListView view;

    /**
     * Passed to every request callback as its load view, and to the level request.
     */
    private final BaseContextInterface context;

    final Activity activity;

    /**
     * Set by SketchListCallback when a page returns fewer than 20 items. While it is true, a
     * refresh request only ends the refresh and makes no request.
     */
    boolean noMoreData = false;

    /**
     * CourseListRefreshReceiver sets this to MODE_REFRESH. loadData requests ads only while it is
     * MODE_LOAD_MORE.
     */
    int loadState = MODE_LOAD_MORE;

    /**
     * Set when a refresh broadcast arrives while the view is not resumed. The next onResume
     * consumes it.
     */
    boolean pendingRefresh = false;

    /**
     * Created once, so the same instance is registered in onStart and unregistered in onStop.
     */
    private BroadcastReceiver refreshReceiver = new CourseListRefreshReceiver(this);

    public CourseListPresenter(final SketchListContract.SketchListView viewToManage, final BaseContextInterface context, Activity activity, SketchListAdapter controller) {
        this.context = context;
        this.activity = activity;
        this.view = viewToManage;
        this.view.setPresenter(this);
        this.splitController = controller;
    }

    @Override
    public void onBackPressed() {
        // Each click handler here is wrapped in isFastDoubleClick, so a rapid repeated tap is
        // ignored.
        if (!BtnClickUtils.isFastDoubleClick()) {
            if (ProjectConfig.IS_PAD_PROJECT) {

                // Reuses the fragment already held by the split container when there is one,
                // otherwise obtains it from FragmentUtil; onAppointmentClick follows the same
                // pattern.
                BaseFragment fragmentTmp = view.getSplitFragment().getFragment("cn.teltaren.qfd.timetable.lib.fragment.TimetableFragment");
                if (fragmentTmp == null) {
                    fragmentTmp = FragmentUtil.getFragment("cn.teltaren.qfd.timetable.lib.fragment.TimetableFragment");
                }
                fragmentTmp.ShowSubfragment(view.getSplitFragment(), true);
                // Clears the list selection once another fragment takes over the split container.
                splitController.clearSelection();
            } else {
                Intent intent = new Intent("cn.teltaren.qfd.timetable.lib.activity.TimetableActivity");
                activity.startActivity(intent);
            }
        }
    }

    @Override
    public void onAppointmentClick() {
        if (!BtnClickUtils.isFastDoubleClick()) {
            // Only the first sketch is checked. When it has sketch type 0 and appointment status
            // 1, a hint toast replaces the navigation.
            if (!sketches.isEmpty() && sketches.get(0).getSketchType() == 0) {
                    if (sketches.get(0).getAppointmentStatus() == 1) {
                        ToastUtils.showShortToast(activity, activity.getResources().getString(R.string.course_appointment_already_hint));
                        return;
                    }
                }
            if (ProjectConfig.IS_PAD_PROJECT) {

                BaseFragment fragmentTmp = view.getSplitFragment().getFragment("cn.teltaren.qfdapp.appointmentphone.fragment.AppointmentFragment");
                if (fragmentTmp == null) {
                    fragmentTmp = FragmentUtil.getFragment("cn.teltaren.qfdapp.appointmentphone.fragment.AppointmentFragment");
                }
                fragmentTmp.ShowSubfragment(view.getSplitFragment(), true);
                splitController.clearSelection();
            } else {
                Intent intent = new Intent("cn.teltaren.qfdapp.appointmentphone.activity.AppointmentActivity");
                activity.startActivity(intent);
            }
        }
    }

    @Override
    public void setEmptyVisibility(int position) {
        if (!BtnClickUtils.isFastDoubleClick()) {

            // Opens the ad at the clicked position in a web view; with no ads held the click does
            // nothing.
            int count = ads.size();
            if (count == 0) {
                return;
            }
            // Positions wrap around the ad list. For example, with 3 ads, position 7 gives 7 % 3 =
            // 1, which is the second ad.
            int relPos = position % count;

            AdBean ad = ads.get(relPos);
            if (ad != null) {
                if (ProjectConfig.IS_PAD_PROJECT) {

                    // An existing web fragment is reloaded with the new URL; a newly created one
                    // receives the URL as its url argument instead.
                    BaseWebViewFragment baseWebViewFragment = (BaseWebViewFragment) view.getSplitFragment().getFragment(BaseWebViewFragment.class.getName());
                    if (baseWebViewFragment == null) {
                        baseWebViewFragment = new BaseWebViewFragment();
                        Bundle bd = new Bundle();
                        bd.putString("url", ad.getAdUrl());
                        baseWebViewFragment.setArguments(bd);
                    } else {
                        baseWebViewFragment.reLoad(null, ad.getAdUrl());
                    }
                    baseWebViewFragment.ShowSubfragment(view.getSplitFragment(), true);
                    splitController.clearSelection();
                } else {
                    Intent intent = new Intent(activity, BaseWebViewActivity.class);
                    Bundle bd = new Bundle();
                    bd.putString("url", ad.getAdUrl());
                    intent.putExtras(bd);
                    activity.startActivity(intent);
                }
            }
        }
    }

    @Override
    public void setLoadMoreVisibility(int position) {
        if (!BtnClickUtils.isFastDoubleClick()) {
            // Sketch rows start at position 2, so position 2 maps to sketches.get(0); positions
            // below that or past the last sketch are ignored.
            position -= 2;
            if (position < 0 || position >= sketches.size()) {
                return;
            }
            Sketch1V1Bean sel = sketches.get(position);
            // A null entry or a sketch of type 0 opens nothing.
            if (sel == null || sel.getSketchType() == 0) {
                return;
            }
            if (ProjectConfig.IS_PAD_PROJECT) {
                // On pad the detail is shown only when the controller accepts the new selection.
                if (splitController.selectItem(position)) {
                    showSketchDetail(sel);
                }
            } else {
                Intent intent = new Intent("cn.teltaren.qfdapp.course1v1.activity.CourseDetailActivity");
                intent.putExtra("sketchId", sel.getSketchId());
                activity.startActivity(intent);
            }
        }
    }

    void showSketchDetail(Sketch1V1Bean sel) {
        // Reuses the detail fragment already in the split container if present, and sets the
        // sketch id before showing it.
        CourseDetailFragment baseWebViewFragment = (CourseDetailFragment) view.getSplitFragment().getFragment(CourseDetailFragment.class.getName());
        if (baseWebViewFragment == null) {
            baseWebViewFragment = new CourseDetailFragment();
        }
        baseWebViewFragment.setSketchId(sel.getSketchId());
        baseWebViewFragment.ShowSubfragment(view.getSplitFragment(), true);
    }

    private void requestAdList() {
        AdListReq req = new AdListReq();
        // Requests ads of type 1 for the user's section; AdListCallback passes the items to
        // updateAds.
        req.setType(1);
        req.setSectionId(UserInfoHelper.getUserInfo().getSectionId());
        BaseRequestT request = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, req);
        Call<ResponseT<AdListResp>> call = BaseApiService.getService().getApiImp(BaseDataApi.class).getAdList(request);
        call.enqueue(new AdListCallback(this, activity, context, call));
    }

    private void requestCourseStayList() {
        // The request body is an empty BaseReq; the user token goes as a separate argument.
        BaseRequestT request = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, new BaseReq());
        Call<ResponseT<Course1V1ListResp>> call = BaseApiService.getService().getApiImp(Course1V1Api.class).getCourseStayList(UserInfoHelper.getToken(),request);
        call.enqueue(new CourseListCallback(this, activity, context, call));
    }

    private void requestSketchList() {
        // loadData sets MODE_INITIAL, so page 1 is requested. Each later pull from
        // onRefreshRequested leaves MODE_REFRESH and requests pages 2, 3 and so on.
        if (loadMode == MODE_INITIAL) {
            pageNo = 1;
        } else {
            pageNo++;
        }
        Sketch1v1ListReq req = new Sketch1v1ListReq();
        req.setPageNo(pageNo);
        // A page size of 20 matches the threshold SketchListCallback uses to set noMoreData.
        req.setPageSize(20);

        BaseRequestT request = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, req);
        Call<ResponseT<Sketch1V1ListResp>> call = BaseApiService.getService().getApiImp(Course1V1Api.class).getSketch1V1List(UserInfoHelper.getToken(),request);
        call.enqueue(new SketchListCallback(this, activity, context, call));
    }

    // Shows and caches the ads only when they differ from the ones already held.
    void updateAds(List<AdBean> adBeans) {
        boolean toUpdate = false;
        // A different size, or an empty held list, counts as a change without comparing the items.
        if (adBeans.size() > 0) {
            if (ads.isEmpty() || adBeans.size() != ads.size()) {
                toUpdate = true;
            } else {
                // With equal sizes, each new ad must find a held ad with the same non-null adId
                // and be equal to it. For example, held [A, B] and new [A, B2], where B2 has B's
                // id but is not equal to B, fails the check and triggers an update. A new ad with
                // a null adId never matches.
                for(final AdBean nad:adBeans) {
                    boolean same = false;
                    for(final AdBean oad:ads) {
                        if (nad.getAdId() != null && nad.getAdId().equals(oad.getAdId())) {
                            same = true;
                            if (!nad.equals(oad)) {
                                toUpdate = true;
                            }
                            break;
                        }
                    }
                    if (!same) {
                        toUpdate = true;
                    }
                    if (toUpdate) {
                        break;
                    }
                }
            }
        } else if (!ads.isEmpty()) {
            toUpdate = true;
        }
        if (toUpdate) {
            // The ads are cached under type 1, the same type LocalLoadTask queries on the next
            // start, and only then replace the held list.
            view.showAds(adBeans);
            CourseDbHelper dbHelper = new CourseDbHelper();
            dbHelper.insertAdList(adBeans, 1);
            ads.clear();
            ads.addAll(adBeans);
        }
    }


    /**
     * Returns whether the network is available. Without a network the view shows the network
     * error; otherwise that state is cleared.
     */
    public boolean checkLogin() {
        boolean ret = BaseApplication.getInstance().isNetworkAvailable();
        if (!ret) {
            view.showNetworkError();
        } else {
            view.hideLoading();
        }
        return ret;
    }

    @Override
    public void onRetry() {
        // The only caller of loadData.
        loadData();
    }

    @Override
    public void onRefreshRequested() {
        // While the last page has been reached no request is made; only the refresh is ended.
        if (noMoreData) {
            this.view.refreshComplete();
        } else {
            // A refresh continues paging rather than restarting, because requestSketchList
            // increments pageNo for any mode other than MODE_INITIAL.
            loadMode = MODE_REFRESH;
            requestSketchList();
        }
    }

    @Override
    public void onSelectionChanged() {
        // Resets loadState so that the next loadData requests ads again.
        this.loadState = MODE_LOAD_MORE;
        this.view.showEmpty();
    }

    private void loadData() {
        // Without a network no request is made and any running refresh indicator is ended.
        if (!checkLogin()) {
            this.view.refreshComplete();
        } else {
            if (loadState == MODE_LOAD_MORE) {
                // Ads are requested only for role 4 and only while loadState is MODE_LOAD_MORE.
                if (UserInfoHelper.getUserInfo().getRole() == 4) {
                    requestAdList();
                }
            }

            // The level result comes back through onSuccess, which sets whether the banner can be
            // closed.
            BaseDataApilImpl.getLevel(activity, context, this);

            requestCourseStayList();

            // Every full load restarts sketch paging at page 1.
            this.loadMode = MODE_INITIAL;
            requestSketchList();

            // Restoring MODE_LOAD_MORE makes a broadcast's MODE_REFRESH skip ads for this single
            // load only.
            loadState = MODE_LOAD_MORE;
        }
    }

    private void showAds(List<AdBean> adBeans) {
        // Shows nothing when the list is empty or its first ad is closed; only the first ad's
        // closed flag is checked.
        if (adBeans != null && !adBeans.isEmpty()) {
            final AdBean ad = adBeans.get(0);
            if (!ad.isClosed()) {
                view.showAds(adBeans);
            }
        }
    }

    private void startLocalLoad() {
        loadTask = new LocalLoadTask();
        loadTask.execute();
    }

    @Override
    public void onSuccess(Object s) {
        if (s != null && s instanceof LevelResp) {
            LevelResp levelResp = (LevelResp)s;
            // The banner may be closed only when the level is 4.
            view.setBannerCloseVisible(levelResp.getLevel() == 4);
        }
    }

    @Override
    public void onFail() {

    }

    @Override
    public void onStart() {
        // Cached data is loaded first. The receiver is registered for the same span as the local
        // load task.
        startLocalLoad();
        registerRefreshReceiver();
    }

    @Override
    public void onResume() {
        // The banner resumes first. A refresh that arrived while paused reloads once, and the flag
        // is then cleared.
        view.resumeBanner();
        if (pendingRefresh) {
            view.showEmpty();
            pendingRefresh = false;
        }
    }

    @Override
    public void onPause() {
        view.pauseBanner();
    }

    @Override
    public void onStop() {
        // Mirrors onStart. A running local load is cancelled, so AsyncTask calls onCancelled
        // instead of onPostExecute and no cached data is applied after stop.
        unregisterRefreshReceiver();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    private void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadCastUtil.REFRESH_MY_COURSE_LIST);
        LocalBroadcastManager.getInstance(activity).registerReceiver(refreshReceiver, filter);
    }

    private void unregisterRefreshReceiver() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(refreshReceiver);
    }

    /**
     * Reads the cached ads, sketches and courses in doInBackground and applies them to the
     * presenter in onPostExecute, which AsyncTask runs on the main thread.
     */
    private class LocalLoadTask extends AsyncTask<String, Integer, Boolean> {

        private List<AdBean> allAd;

        private List<Sketch1V1Bean> localList;

        private List<Course1V1Bean> localCourseList;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // The AsyncTask callbacks delegate to the methods below; the empty ones do nothing.
            return loadLocalData(strings);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            updateProgress(values);
        }

        @Override
        protected void onCancelled() {

        }

        @Override
        protected void onPostExecute(Boolean result) {
            onLocalDataLoaded(result);
        }

        /**
         * Runs on the background thread and only reads the cache; the presenter's lists are
         * written on the main thread in onLocalDataLoaded. Ads are kept when the cache has none.
         * Sketches and courses are replaced whenever a list comes back, even an empty one.
         */
        protected Boolean loadLocalData(String... strings) {
            CourseDbHelper courseDbHelper = new CourseDbHelper();
            allAd = courseDbHelper.queryAdList(1);
            localList = courseDbHelper.queryForAll(Sketch1V1Bean.class);
            localCourseList = courseDbHelper.queryForAll(Course1V1Bean.class);

            return true;
        }

        protected void updateProgress(Integer... values) {

        }

        protected void onLocalDataLoaded(Boolean result) {
            if (allAd != null && allAd.size() > 0) {
                ads.clear();
                ads.addAll(allAd);
            }
            if (localList != null) {
                sketches.clear();
                sketches.addAll(localList);
            }
            if (localCourseList != null) {
                courses.clear();
                courses.addAll(localCourseList);
            }
            // Held ads are shown even when the cache had none and they come from an earlier
            // network result.
            if (ads.size() > 0) {
                showAds(ads);
            }
            if (courses.size() > 0) {
                view.showStayCourses(courses);
            }
            // The sketch list is shown even when empty, together with the current noMoreData flag.
            view.showSketchList(sketches, noMoreData);

            // Ends by resetting loadState and asking the view for its empty state, the same call
            // the refresh receiver and onResume make.
            loadState = MODE_LOAD_MORE;
            view.showEmpty();

        }

    }

}
