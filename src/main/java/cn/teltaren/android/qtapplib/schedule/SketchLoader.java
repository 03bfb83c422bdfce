/*
 * Fetches current sale and order details for a list of course sketches and merges them into those
 * same sketch objects. loadSketches sends one request item per sketch. CourseDyncCallBack later
 * calls mergeSketches, which updates the matching entries and passes the original list to the
 * SketchCallback.
 */
package cn.teltaren.android.qtapplib.schedule;

import android.content.Context;

import cn.teltaren.android.qtapplib.bean.schedule.SketchBean;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.api.ScheduleApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourseDyncListReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourseDyncReq;
import cn.teltaren.android.qtapplib.http.api.response.schedule.SketchListResp;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;

public class SketchLoader {

    /**
     * sketches must be non-null. An empty list returns at once, sends no request and never calls
     * the callback.
     */
    public void loadSketches(final Context context, final BaseContextInterface contextInterface,
                             final List<SketchBean> sketches, final SketchCallback callback) {

        if (sketches.isEmpty()) {
            return;
        }

        List<CourseDyncReq> requestItems = new ArrayList<>();

        if (!sketches.isEmpty()) {
            for (SketchBean sb : sketches) {
                CourseDyncReq req = new CourseDyncReq();
                req.setSketchId(sb.getSketchId());
                // Each item pairs a sketch id with that sketch's teacher ids as returned by
                // getAllTeachersId.
                req.setTeaId(sb.getAllTeachersId());
                requestItems.add(req);
            }
        }

        CourseDyncListReq requestT = new CourseDyncListReq();
        requestT.setItems(requestItems);
        BaseRequestT request = new BaseRequestT(
                ProjectConfig.REQUEST_STYLE, requestT);
        Call<ResponseT<SketchListResp>> courseDyncCall =
                BaseApiService.getService().getApiImp(ScheduleApi.class).
                        getCourseDyncList(UserInfoHelper.getToken(), request);
        // The call object itself is handed to the callback's base class.
        courseDyncCall.enqueue(new CourseDyncCallBack(this, context, contextInterface, courseDyncCall, sketches, callback));
    }

    /**
     * src is the caller's list and target is the server's items. Every src entry whose non-null
     * sketch id equals a target id takes that target's pay count, order status, status, sale
     * status and teachers; unmatched entries on either side stay as they were. Example: src ids A,
     * B, A with target id A updates both A entries and leaves B unchanged.
     */
    final void mergeSketches(List<SketchBean> src, List<SketchBean> target, SketchCallback callback) {

        for (SketchBean targetSb : target) {

            for (SketchBean sketchBean : src) {
                if (sketchBean.getSketchId() != null && sketchBean.getSketchId().equals(targetSb.getSketchId())) {
                    sketchBean.setPayCount(targetSb.getPayCount());
                    sketchBean.setOrderStatus(targetSb.getOrderStatus());
                    sketchBean.setStatus(targetSb.getStatus());
                    sketchBean.setSaleStatus(targetSb.getSaleStatus());
                    sketchBean.setTeachers(targetSb.getTeachers());
                }
            }
        }

        if (callback != null) {
            callback.onSuccess(src);
        }
    }

    /**
     * mergeSketches calls only onSuccess, passing the updated src list.
     */
    public interface SketchCallback {
        void onSuccess(Object data);

        void onFail(Object error);
    }

}
