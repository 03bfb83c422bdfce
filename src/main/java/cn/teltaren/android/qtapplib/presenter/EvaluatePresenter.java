/*
 * Dispatches evaluation requests by request code to three Retrofit calls on Course1V1Api. Each
 * call sends the current user token and a body wrapped in BaseRequestT with
 * ProjectConfig.REQUEST_STYLE. Each call is enqueued asynchronously with a callback that holds
 * this presenter and the request code. Results therefore arrive later through the inherited
 * callback field rather than as return values.
 */
package cn.teltaren.android.qtapplib.presenter;

import android.content.Context;

import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.api.Course1V1Api;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.CourseIdReq;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.PostEvaluateReq;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;

/**
 * 评价的页面的逻辑实现.
 */
public class EvaluatePresenter extends BasePresenter {

    public EvaluatePresenter(PresenterCallback callback, Context context) {
        super(callback, context);
    }

    @Override
    public void request(int requestCode, Object... args) {
        // args must match the code. Codes 2 and 3 take a course id String in args[0]. Code 4 takes
        // courseId, targetUid and evaluate as Strings, then four Integers unboxed to ints, as in
        // request(4, "c1", "u9", "good", 5, 4, 3, 5). Any other code sends nothing, and an
        // argument of the wrong type throws ClassCastException.
        switch (requestCode) {
            case 2:
                loadTeacherEvaluate(requestCode, (String) args[0]);
                break;
            case 3:
                loadStudentEvaluate(requestCode, (String) args[0]);
                break;
            case 4:
                postEvaluate2(requestCode, (String) args[0], (String) args[1], (String) args[2], (int) args[3], (int)
                        args[4], (int) args[5], (int) args[6]);
                break;
        }
    }

    // 老师评价
    private void loadTeacherEvaluate(int requestCode, String courseId) {
        CourseIdReq courseIdReq = new CourseIdReq();
        courseIdReq.setCourseId(courseId);
        BaseRequestT courseIdReqBaseRequestT = new BaseRequestT(ProjectConfig.REQUEST_STYLE, courseIdReq);
        BaseApiService.getService().getApiImp(Course1V1Api.class).getEvaluateByTeacher(UserInfoHelper.getToken(),
                courseIdReqBaseRequestT).enqueue(new TeacherEvaluateCallback(this, context, requestCode));
    }

    // 学生评价
    private void loadStudentEvaluate(int requestCode, String courseId) {
        CourseIdReq courseIdReq = new CourseIdReq();
        courseIdReq.setCourseId(courseId);
        BaseRequestT courseIdReqBaseRequestT = new BaseRequestT(ProjectConfig.REQUEST_STYLE, courseIdReq);
        BaseApiService.getService().getApiImp(Course1V1Api.class).getEvaluateByStudent(UserInfoHelper.getToken(),
                courseIdReqBaseRequestT).enqueue(new StudentEvaluateCallback(this, context, requestCode));
    }

    // 提交评价
    private void postEvaluate2(int requestCode, String courseId, String targetUid, String evaluate, int exp, int
            classroomExp, int knowledgeExp, int comboExp) {
        // Copies the arguments onto the request in the order received, so the caller's order of
        // the four ints decides which score lands in exp, classroomExp, knowledgeExp and comboExp.
        PostEvaluateReq postEvaluateReq = new PostEvaluateReq();
        postEvaluateReq.setCourseId(courseId);
        postEvaluateReq.setTargetUid(targetUid);
        postEvaluateReq.setEvaluate(evaluate);
        postEvaluateReq.setExp(exp);
        postEvaluateReq.setClassroomExp(classroomExp);
        postEvaluateReq.setKnowledgeExp(knowledgeExp);
        postEvaluateReq.setComboExp(comboExp);

        BaseRequestT postEvaluteReqBaseRequestT = new BaseRequestT(ProjectConfig.REQUEST_STYLE, postEvaluateReq);
        BaseApiService.getService().getApiImp(Course1V1Api.class).postEvaluate(UserInfoHelper.getToken(),
                postEvaluteReqBaseRequestT).enqueue(new PostEvaluateCallback(this, context, requestCode));
    }
}
