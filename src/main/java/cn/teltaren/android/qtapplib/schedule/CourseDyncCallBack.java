/*
 * Receives the reply for a batch of sketches requested by SketchLoader.loadSketches. The returned
 * fields are merged into the caller's original sketch list, which is then handed to the
 * SketchCallback. A reply without items shows a short toast instead, and the callback is not
 * called.
 */
package cn.teltaren.android.qtapplib.schedule;

import android.content.Context;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.schedule.SketchListResp;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.List;

import retrofit.Retrofit;

class CourseDyncCallBack extends BaseCallBackContext<SketchListResp, ResponseT<SketchListResp>> {

    final SketchLoader presenter;
    /**
     * This is the same list object that was sent in the request; mergeSketches updates its entries
     * in place.
     */
    final List sketches;
    final SketchLoader.SketchCallback callback;

    CourseDyncCallBack(SketchLoader presenter, Context context,
                       BaseContextInterface contextInterface, Object object, List sketches, SketchLoader.SketchCallback callback) {
        super(context, contextInterface, object);
        this.presenter = presenter;
        this.sketches = sketches;
        this.callback = callback;
    }

    @Override
    public void onSucceed(ResponseT<SketchListResp> baseGradeAndSubjectRespResponseT, Retrofit response) {
        // Base handling, which uses the context interface and the call object, runs before the
        // merge.
        super.onSucceed(baseGradeAndSubjectRespResponseT, response);
        SketchListResp resp = baseGradeAndSubjectRespResponseT
                .getBizData();
        if (resp != null && resp.getItems() != null) {
            presenter.mergeSketches(sketches, resp.getItems(), callback);
        } else {
            Toast.makeText(context,
                    R.string.xml_parser_failed,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCodeError(String returnCode, String returnMsg) {
        // Code errors go only to the base class; the SketchCallback gets no onFail from here.
        super.onCodeError(returnCode, returnMsg);
    }

}
