/*
 * Handles the reply to Course1V1Presenter.loadGradeSubjects. It passes the grade and subject lists
 * to the view, or reports server error codes under TYPE_GRADE_SUBJECT.
 */
package cn.teltaren.android.qtapplib.course1v1.presenter;

import android.content.Context;

import cn.teltaren.android.qtapplib.bean.baseData.GradeBean;
import cn.teltaren.android.qtapplib.bean.baseData.SubjectBean;
import cn.teltaren.android.qtapplib.http.BaseCallBack;
import cn.teltaren.android.qtapplib.http.api.response.baseData.CommonGradeAndSubjectResp;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.List;

import retrofit.Retrofit;

class GradeSubjectCallBack extends BaseCallBack<ResponseT<CommonGradeAndSubjectResp>> {
    final Course1V1Presenter presenter;

    GradeSubjectCallBack(Course1V1Presenter presenter, Context context) {
        super(context);
        this.presenter = presenter;
    }

    @Override
    public void onSucceed(ResponseT<CommonGradeAndSubjectResp> subjectRespResponseT, Retrofit response) {
        if(subjectRespResponseT!=null){
            CommonGradeAndSubjectResp subjectResp = subjectRespResponseT.getBizData();
            if(subjectResp!=null){
                List<GradeBean> gradeBeanList =  subjectResp.getGrades();
                List<SubjectBean> subjectBeanList = subjectResp.getSubjects();
                // Both lists must be non-null. If either is missing, or the response or bizData is
                // null, the view gets neither the lists nor an error.
                if(gradeBeanList!=null&&subjectBeanList!=null){
                    // The view takes subjects first and grades second, the reverse of the order
                    // they were read above.
                    presenter.view.showGradeSubjects(subjectBeanList,gradeBeanList);
                }
            }
        }
    }


    @Override
    public void onCodeError(String returnCode, String returnMsg) {
        super.onCodeError(returnCode, returnMsg);
        // The base callback handles the code first, and then the view shows the server message.
        presenter.view.showError(presenter.TYPE_GRADE_SUBJECT,returnMsg);
    }
}
