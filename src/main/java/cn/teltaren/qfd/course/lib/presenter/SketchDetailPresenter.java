/*
 * Drives the sketch detail screen. It loads the sketch detail and its course list with two
 * asynchronous requests, and each callback writes its result back into the package-visible fields
 * sketchDetail and courseList. The appointment button's visibility is decided only once both are
 * present. The dialog listeners and a local broadcast receiver call back into it. onStart loads
 * data and registers the receiver, onStop unregisters it, and onResume runs any refresh that
 * arrived while the view was not resumed.
 */
package cn.teltaren.qfd.course.lib.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import cn.teltaren.android.qtapplib.BaseApplication;
import cn.teltaren.android.qtapplib.account.ResultListener;
import cn.teltaren.android.qtapplib.bean.course1v1.Course1V1Bean;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.api.Course1V1Api;
import cn.teltaren.android.qtapplib.http.api.Course1V1ApiImpl;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.Course1v1ListReq;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.SketchIdReq;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.Course1V1ListResp;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.Sketch1V1DetailResp;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.qfd.course.lib.R;
import cn.teltaren.qfd.course.lib.contract.SketchDetailContract;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.List;

import retrofit.Call;

public class SketchDetailPresenter implements ResultListener, SketchDetailContract.DetailPresenter {

    private final BaseContextInterface contextInterface;
    final Context context;
    final SketchDetailContract.DetailView view;

    private String sketchId;
    /**
     * RefreshReceiver sets this when a refresh broadcast arrives while the view is not resumed;
     * onResume consumes it.
     */
    boolean pendingRefresh = false;
    /**
     * Written by DetailLoadCallback and SketchListLoadCallback. updateAppointmentButton needs both
     * this and courseList to be non-null before it changes anything.
     */
    Sketch1V1DetailResp sketchDetail;
    List<Course1V1Bean> courseList;

    /**
     * A single receiver instance, registered in onStart and unregistered in onStop.
     */
    private BroadcastReceiver refreshReceiver = new RefreshReceiver(this);

    public SketchDetailPresenter(SketchDetailContract.DetailView view, BaseContextInterface contextInterface,
                                 Context context, String sketchId) {
        this.contextInterface = contextInterface;
        this.context = context;
        this.view = view;
        view.setPresenter(this);
        this.sketchId = sketchId;
    }

    private void requestSketchDetail() {
        SketchIdReq req = new SketchIdReq();
        req.setSketchId(sketchId);
        BaseRequestT request = new BaseRequestT<SketchIdReq>(ProjectConfig.REQUEST_STYLE, req);

        Call<ResponseT<Sketch1V1DetailResp>> call = BaseApiService.getService()
            .getApiImp(Course1V1Api.class)
            .getSketch1V1Detail(UserInfoHelper.getToken(), request);

        // DetailLoadCallback closes this on success or on an error code; the course list request
        // opens no dialog of its own.
        view.showProgessDialog(R.string.common_note, R.string.common_loading);

        call.enqueue(new DetailLoadCallback(this, context, contextInterface, call));
    }

    private void requestCourseList() {
        Course1v1ListReq req = new Course1v1ListReq();
        req.setSketchId(sketchId);
        BaseRequestT request = new BaseRequestT<Course1v1ListReq>(ProjectConfig.REQUEST_STYLE, req);

        // 根据sketchid加载课程列表
        Call<ResponseT<Course1V1ListResp>> call = BaseApiService.getService()
            .getApiImp(Course1V1Api.class)
            .getSketchDetailList(UserInfoHelper.getToken(), request);

        call.enqueue(new SketchListLoadCallback(this, context, contextInterface, call));

    }

    @Override
    public void setSketchId(String sketchId) {
        // Clearing both cached results keeps updateAppointmentButton from mixing the old sketch's
        // data with the new. Passing this as the ResultListener lets onSuccess reload for the new
        // id.
        this.sketchId = sketchId;
        this.sketchDetail = null;
        this.courseList = null;
        view.cancelCallList(this);
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onCallAssistant() {
        if (sketchDetail != null) {
            if (StringUtils.isEmpty(sketchDetail.getAssistantPhone())) {
                // Stops on an empty number, so neither the dialog nor the call intent gets one.
                ToastUtils.showShortToast(context, "助教号码为空？");
                return;
            }

            AlertDialogUtil.showGrayCancelDialog(context, context.getResources().getString(
                R.string.couse_call_assistant), sketchDetail.getAssistantPhone(),
                new CallAssistantClickListener(this));
        }
    }

    @Override
    public void onAppointmentRequest() {
        AlertDialogUtil.showGrayCancelDialog(context, context.getResources().getString(
            R.string.couse_appointment_confirm), context.getResources().getString(
            R.string.couse_appointment_confirm_hint),
            new AppointmentConfirmListener(this));
    }

    final void loadData() {
        // Both requests are sent only when the network is up; otherwise isNetworkAvailable has
        // already shown the error. Earlier results are not cleared, so the first response to
        // arrive is checked against the other's previous value.
        if (isNetworkAvailable()) {
            requestSketchDetail();
            requestCourseList();
        }
    }

    @Override
    public void onStart() {
        loadData();
        registerReceiver2();
    }

    @Override
    public void onResume() {
        if (pendingRefresh) {
            loadData();
            // Cleared after reloading, so one missed broadcast leads to one reload.
            pendingRefresh = false;
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {
        unregisterReceiver2();
    }

    final void remindAppointment() {
        // RemindCallback closes this dialog on both success and failure.
        view.showProgessDialog(R.string.common_note, R.string.common_loading);

        Course1V1ApiImpl.remind(context, contextInterface, new RemindCallback(this), sketchId);
    }

    @Override
    public void onSuccess() {
        // Runs when the listener given to view.cancelCallList reports success, and reloads with
        // the current sketch id.
        loadData();

    }

    @Override
    public void onFail() {

    }

    public boolean isNetworkAvailable() {
        // Besides returning the state, this shows the network error on the view when offline.
        boolean available = BaseApplication.getInstance().isNetworkAvailable();
        if (!available) {
            view.showNetworkError();
        }

        return available;
    }

    /**
     * Example: last course status 2, 10 courses with 6 past, sketch status 2 gives VISIBLE. Sketch
     * status 3 or 4, or a last course with status 1, gives GONE. An empty course list shows the
     * button whatever the counts.
     */
    final synchronized void updateAppointmentButton() {
        if ((sketchDetail != null) && (courseList != null)) {
            if (courseList.isEmpty()) {
                view.setAppointmentVisibility(View.VISIBLE);
            } else if ((courseList.get(courseList.size() - 1).getStatus() != 1)
                && (sketchDetail.getCourseCount() > sketchDetail.getPastCourseCount())
                && (sketchDetail.getStatus() != 3)
                && (sketchDetail.getStatus() != 4)) {
                view.setAppointmentVisibility(View.VISIBLE);
            } else {
                view.setAppointmentVisibility(View.GONE);
            }
        }
    }

    private void registerReceiver2() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(BroadCastUtil.REFRESH_MY_COURSE_DETAIL);

        LocalBroadcastManager.getInstance(context)
            .registerReceiver(refreshReceiver, filter);
    }

    private void unregisterReceiver2() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(refreshReceiver);
    }

}
