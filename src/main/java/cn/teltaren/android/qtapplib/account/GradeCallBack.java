/*
 * Turns a grade response into the flat item list a grade picker adapter shows. GradeLoader creates
 * it with the caller's list and adapter; on success it refills that list in place, notifies the
 * adapter and then the optional GradeListener. A response with no body or no items only shows a
 * toast.
 */
package cn.teltaren.android.qtapplib.account;

import android.widget.BaseAdapter;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.bean.baseData.GradeBean;
import cn.teltaren.android.qtapplib.bean.schedule.CourseConditionItemBean;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.baseData.GradeList;
import cn.teltaren.android.qtapplib.http.api.response.baseData.GradeResp;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.List;

import retrofit.Retrofit;

class GradeCallBack extends BaseCallBackContext<GradeResp, ResponseT<GradeResp>> {
    final GradeLoader loader;
    final BaseActivity activity;
    final List gradeList;
    final BaseAdapter adapter;
    final GradeLoader.GradeListener listener;

    GradeCallBack(GradeLoader owner, BaseActivity context, Object requestTag, BaseActivity baseActivity, List gradeBeanList, BaseAdapter baseAdapter, GradeLoader.GradeListener gradeListener) {
        super(context, requestTag);
        loader = owner;
        activity = baseActivity;
        gradeList = gradeBeanList;
        adapter = baseAdapter;
        listener = gradeListener;
    }

    @Override
    public void onSucceed(ResponseT<GradeResp> gradeRespResponseT, Retrofit retrofit) {
        super.onSucceed(gradeRespResponseT, retrofit);
        // The dialog opened by GradeLoader.requestGrades is hidden before any check, so it closes
        // on every success path.
        activity.hidenProgessDialog();
        if (null != gradeRespResponseT) {
            GradeResp resp = gradeRespResponseT.getBizData();
            if (null != resp && null != resp.items) {
                // Old entries are dropped only once the response is known to have items; the first
                // entry after the refill is the id-0 default from GradeLoader.
                gradeList.clear();
                gradeList.add(loader.createDefaultItem());
                for (GradeList gradeList2 : resp.items) {
                    if (null != gradeList2) {
                        List<GradeBean> beans = gradeList2.getGradeList();
                        if (null != beans) {
                            for (GradeBean gradeBean : beans) {
                                CourseConditionItemBean courseConditionItemBean = new CourseConditionItemBean();
                                // Only numeric ids are copied: a bean with id "7" yields id 7 with
                                // its name, while a non-numeric id still adds an item but leaves
                                // its id and name unset.
                                if (StringUtils.isDigital(gradeBean.getId())) {
                                    courseConditionItemBean.setId(Integer.parseInt(gradeBean.getId()));
                                    courseConditionItemBean.setName(gradeBean.getName());
                                }
                                gradeList.add(courseConditionItemBean);
                            }
                        }
                    }
                }
                if (null != adapter) {
                    adapter.notifyDataSetChanged();
                }
                if (null != listener) {
                    listener.onSuccess();
                }
            } else {
                // Neither malformed case calls the listener, so a waiting GradeListener is not
                // told.
                Toast.makeText(context,
                        R.string.xml_parser_failed,
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context,
                    R.string.xml_parser_failed,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCodeError(String codeError, String msg) {
        // Server error codes close the dialog and report failure through the listener, leaving the
        // list as it was.
        super.onCodeError(codeError, msg);
        activity.hidenProgessDialog();
        if (null != listener) {
            listener.onFail();
        }
    }
}
