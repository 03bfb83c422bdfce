/*
 * Requests the grade list for one of four sections from the base-data API and fills a caller's
 * list through GradeCallBack. Each load method pair differs only in the section id sent, 0 to 3,
 * and in whether a GradeListener is given; the three-argument forms pass null. All of them funnel
 * into requestGrades, which opens a progress dialog and enqueues the call; the callback later uses
 * createDefaultItem for the leading entry of the list.
 */
package cn.teltaren.android.qtapplib.account;

import android.widget.BaseAdapter;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.bean.schedule.CourseConditionItemBean;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.api.BaseDataApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.baseData.BaseDataReq;
import cn.teltaren.android.qtapplib.http.api.response.baseData.GradeResp;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.List;

import retrofit.Call;

public class GradeLoader {
    /**
     * Section ids sent in BaseDataReq: the first section is 0, the fourth is 3.
     */
    private static final int SECTION_FIRST = 0;
    private static final int SECTION_SECOND = 1;
    private static final int SECTION_THIRD = 2;
    private static final int SECTION_FOURTH = 3;


    /**
     * Without a listener the caller learns of the result only through the adapter refresh.
     */
    public void loadFirstSection(BaseActivity baseActivity, List<CourseConditionItemBean> gradeList, BaseAdapter baseAdapter) {
        loadFirstSection(baseActivity, gradeList, baseAdapter, null);

    }

    public void loadFirstSection(BaseActivity baseActivity, List<CourseConditionItemBean> gradeList, BaseAdapter baseAdapter, GradeListener listener) {
        BaseDataReq req = new BaseDataReq();
        req.setSectionId(SECTION_FIRST);
        requestGrades(baseActivity, gradeList, baseAdapter, req, listener);
    }

    public void loadSecondSection(BaseActivity baseActivity, List<CourseConditionItemBean> gradeList, BaseAdapter baseAdapter) {
        loadSecondSection(baseActivity, gradeList, baseAdapter, null);
    }

    public void loadSecondSection(BaseActivity baseActivity, List<CourseConditionItemBean> gradeList, BaseAdapter baseAdapter, GradeListener listener) {
        BaseDataReq req = new BaseDataReq();
        req.setSectionId(SECTION_SECOND);
        requestGrades(baseActivity, gradeList, baseAdapter, req, listener);
    }

    public void loadThirdSection(BaseActivity baseActivity, List<CourseConditionItemBean> gradeList, BaseAdapter baseAdapter) {
        loadThirdSection(baseActivity, gradeList, baseAdapter, null);
    }

    public void loadThirdSection(BaseActivity baseActivity, List<CourseConditionItemBean> gradeList, BaseAdapter baseAdapter, GradeListener listener) {
        BaseDataReq req = new BaseDataReq();
        req.setSectionId(SECTION_THIRD);
        requestGrades(baseActivity, gradeList, baseAdapter, req, listener);
    }

    public void loadFourthSection(BaseActivity baseActivity, List<CourseConditionItemBean> gradeList, BaseAdapter baseAdapter) {
        loadFourthSection(baseActivity, gradeList, baseAdapter, null);
    }

    public void loadFourthSection(BaseActivity baseActivity, List<CourseConditionItemBean> gradeList, BaseAdapter baseAdapter, GradeListener listener) {
        BaseDataReq req = new BaseDataReq();
        req.setSectionId(SECTION_FOURTH);
        requestGrades(baseActivity, gradeList, baseAdapter, req, listener);
    }


    /**
     * baseActivity is used directly for the dialog and the callback, so it must not be null here.
     * gradeList and baseAdapter are not touched now; the callback fills and refreshes them when
     * the response arrives.
     */
    private void requestGrades(BaseActivity baseActivity, List<CourseConditionItemBean> gradeList, BaseAdapter baseAdapter, BaseDataReq req, GradeListener listener) {
        BaseRequestT baseRequestT = new BaseRequestT(ProjectConfig.REQUEST_STYLE, req);
        Call<ResponseT<GradeResp>> call = BaseApiService.getService().getApiImp(BaseDataApi.class).getGrade(baseRequestT);
        baseActivity.showProgessDialog(R.string.common_note, R.string.common_loading);
        call.enqueue(new GradeCallBack(this, baseActivity, call, baseActivity, gradeList, baseAdapter, listener));
    }

    /**
     * Leading entry of every successful refill: id 0, not selected, no name set. Package-private
     * so GradeCallBack can call it.
     */
    final CourseConditionItemBean createDefaultItem() {
        CourseConditionItemBean item0 = new CourseConditionItemBean();
        item0.setId(0);
        item0.setIsSelected(false);
        return item0;
    }

    /**
     * Completion hooks for grade loading; onFail comes only from server error codes, not from
     * malformed responses.
     */
    public interface GradeListener {
        void onSuccess();

        void onFail();
    }
}
